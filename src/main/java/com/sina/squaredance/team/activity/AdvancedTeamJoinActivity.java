/*
 * Screen for asking to join a team by its id. onCreate looks the team up with
 * TeamService.searchTeam and shows its name and id. The apply button sends applyJoinTeam for the
 * same tid. Results appear only as text or toasts.
 */
package com.sina.squaredance.team.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.sina.squaredance.R;
import com.sina.squaredance.utils.ToastUtil;

/**
 * 申请加入群：查询群资料，发送入群申请
 */
public class AdvancedTeamJoinActivity extends Activity implements View.OnClickListener {

	private String tid;
	private TextView team_name, team_id;
	private Button apply_join;

	public static void start(Context context, String tid) {
		Intent intent = new Intent();
		intent.setClass(context, AdvancedTeamJoinActivity.class);
		intent.putExtra("tid", tid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_join);
		// The tid comes only from the extra put by start, and both the search and the application
		// use it.
		tid = getIntent().getStringExtra("tid");
		team_name = (TextView) findViewById(R.id.team_name);
		team_id = (TextView) findViewById(R.id.team_id);
		apply_join = (Button) findViewById(R.id.apply_join);
		apply_join.setOnClickListener(this);
		findViewById(R.id.backbutton).setOnClickListener(this);

		NIMClient.getService(TeamService.class).searchTeam(tid, new RequestCallback<Team>() {
			@Override
			public void onSuccess(Team team) {
				// A null team, a failure code and an exception all show the same not-found text.
				if (team == null) {
					team_name.setText("群不存在");
				} else {
					team_name.setText(team.getName());
					team_id.setText("群号：" + team.getId());
					// The apply button is made visible only once a team has been found.
					apply_join.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailed(int code) {
				team_name.setText("群不存在");
			}

			@Override
			public void onException(Throwable exception) {
				team_name.setText("群不存在");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbutton:
			finish();
			break;
		case R.id.apply_join:
			NIMClient.getService(TeamService.class).applyJoinTeam(tid, null, new RequestCallback<Void>() {
				@Override
				public void onSuccess(Void result) {
					ToastUtil.show(AdvancedTeamJoinActivity.this, "申请已发送，等待群主审核");
				}

				@Override
				public void onFailed(int code) {
					// The toast includes the numeric code returned by the service.
					ToastUtil.show(AdvancedTeamJoinActivity.this, "申请失败：" + code);
				}

				@Override
				public void onException(Throwable exception) {
					ToastUtil.show(AdvancedTeamJoinActivity.this, "申请失败");
				}
			});
			break;
		}
	}
}
