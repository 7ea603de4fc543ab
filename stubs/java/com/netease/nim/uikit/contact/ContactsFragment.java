// Stand-in for the IM UI kit's contacts list: a plain ListView of the friends the IM stand-in
// holds (ImDirectory.friends), by name; a tap opens a chat with that friend.
package com.netease.nim.uikit.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.ImDirectory;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends Fragment {

	private ListView listView;
	private final List<String> accounts = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NimUIKit.startChatting(accounts.get(position), SessionTypeEnum.P2P);
			}
		});
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	/**
	 * Reread from ImDirectory only on resume or when unhidden, so changes while shown wait until
	 * then, unlike the UI kit's list, which follows SDK change events.
	 */
	private void refresh() {
		if (listView == null) {
			return;
		}
		accounts.clear();
		accounts.addAll(ImDirectory.friends);
		List<String> names = new ArrayList<String>();
		for (String account : accounts) {
			NimUserInfo user = ImDirectory.users.get(account);
			names.add(user == null || user.getName() == null ? account : user.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}
}
