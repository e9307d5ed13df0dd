package com.synolor.pehd.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.base.BaseActivityGroup;
import com.synolor.pehd.activity.setup.PeAccountPropertyActivity;

import java.util.List;

import unnamed.AccountTabClickListener;
import unnamed.AccountUtil;
import unnamed.AccountsProvider;

/**
 * 更多功能中的"邮箱管理"标签页. 上方为"添加邮箱"一栏(manager_layout), 下方承载一个子界面:
 * 新建邮箱时为公共邮箱列表 PePublicAccountListActivity, 否则为当前邮箱的属性界面
 * PeAccountPropertyActivity.
 */
public class PeAccountTabActivity extends BaseActivityGroup {

	private static final String propertyTag = "account_property";
	private static final String publicListTag = "account_public_list";

	// 当前显示的邮箱, 0 或 -1 表示未指定
	private long accountId;
	// true 时显示公共邮箱列表以添加新邮箱
	private boolean createAccount;
	private PeAccountPropertyActivity propertyActivity;
	private LinearLayout managerLayout;
	private FrameLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pe_account_tab_activity);
		managerLayout = (LinearLayout) findViewById(R.id.manager_layout);
		managerLayout.setOnClickListener(new AccountTabClickListener(this));
		contentLayout = (FrameLayout) findViewById(R.id.account_tab_content);

		Intent intent = getIntent();
		accountId = intent.getLongExtra("account_id", -1L);
		createAccount = intent.getBooleanExtra("createaccout", false);

		// 宿主需要本标签页来处理返回键和菜单
		Activity parent = getParent();
		if (parent instanceof PeMoreFunctionActivity) {
			((PeMoreFunctionActivity) parent).setAccountTab(this);
		}
		reload();
	}

	/**
	 * 由 PeAccountPropertyActivity 在创建时登记自己.
	 */
	public void setPropertyActivity(PeAccountPropertyActivity activity) {
		this.propertyActivity = activity;
	}

	/**
	 * 返回键: 保存属性界面的修改, 然后离开更多功能界面.
	 */
	public void checkAccount() {
		if (propertyActivity != null) {
			propertyActivity.checkAccount();
		}
		Activity parent = getParent();
		if (parent != null) {
			parent.finish();
		} else {
			finish();
		}
	}

	/**
	 * 保存属性界面的修改并关闭子界面; 之后由 reload 重新显示(当前邮箱的属性, 不再是公共邮箱列表).
	 */
	public void reset() {
		if (propertyActivity != null) {
			propertyActivity.checkAccount();
		}
		createAccount = false;
		closeChildren();
	}

	/**
	 * 按当前状态重新显示子界面.
	 */
	public void reload() {
		long id = resolveAccountId();
		if (createAccount || id == -1L) {
			Intent intent = new Intent(this, PePublicAccountListActivity.class);
			intent.putExtra("account_id", id);
			showChild(publicListTag, intent);
		} else {
			accountId = id;
			Intent intent = new Intent(this, PeAccountPropertyActivity.class);
			intent.setData(AccountsProvider.buildAccountUri(id));
			showChild(propertyTag, intent);
		}
	}

	/**
	 * "添加邮箱"一栏被点击: 保存当前修改, 转入新建邮箱.
	 */
	public void createSimChangedDialog() {
		reset();
		createAccount = true;
	}

	/**
	 * 重新检查要显示的邮箱(例如删除之后)并刷新子界面. 删除的邮箱不再保存.
	 */
	public void startAccountCheck() {
		closeChildren();
		reload();
	}

	private void closeChildren() {
		propertyActivity = null;
		contentLayout.removeAllViews();
		getLocalActivityManager().removeAllActivities();
	}

	/**
	 * 指定的邮箱仍在当前组中时用它, 否则用默认邮箱, 再否则用主邮箱; 都没有时返回 -1.
	 */
	private long resolveAccountId() {
		ContentResolver cr = getContentResolver();
		List ids = AccountUtil.getCurrentAccountIds(cr);
		if (accountId > 0 && ids.contains(Long.valueOf(accountId))) {
			return accountId;
		}
		long id = AccountUtil.getCurrentGroupId(cr);
		if (id == -1L) {
			id = AccountUtil.getRootAccountId(cr);
		}
		if (id == -1L && !ids.isEmpty()) {
			id = ((Long) ids.get(0)).longValue();
		}
		return id;
	}

	private void showChild(String tag, Intent intent) {
		Window window = getLocalActivityManager().startActivity(tag, intent);
		View view = window.getDecorView();
		contentLayout.removeAllViews();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		contentLayout.addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
