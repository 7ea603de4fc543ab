// Stand-in for the IM UI kit's recent-conversations list: a plain ListView of the sessions the IM
// stand-in holds (ImDirectory.recentSessions), by user or team name; a tap opens that session.
package com.netease.nim.uikit.recent;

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
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class RecentContactsFragment extends Fragment {

	private ListView listView;
	private final List<IMMessage> sessions = new ArrayList<IMMessage>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IMMessage session = sessions.get(position);
				NimUIKit.startChatting(session.getSessionId(), session.getSessionType());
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
	 * Lists names only, with no last message or unread count, and rereads ImDirectory only on
	 * resume or when unhidden, unlike the UI kit's list, which shows both and follows SDK change
	 * events.
	 */
	private void refresh() {
		if (listView == null) {
			return;
		}
		sessions.clear();
		sessions.addAll(ImDirectory.recentSessions);
		List<String> names = new ArrayList<String>();
		for (IMMessage session : sessions) {
			String name;
			if (session.getSessionType() == SessionTypeEnum.Team) {
				Team team = ImDirectory.teams.get(session.getSessionId());
				name = team == null ? null : team.getName();
			} else {
				NimUserInfo user = ImDirectory.users.get(session.getSessionId());
				name = user == null ? null : user.getName();
			}
			names.add(name == null ? session.getSessionId() : name);
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}
}
