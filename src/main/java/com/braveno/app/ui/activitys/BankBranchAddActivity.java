/*
 * Screen where the user types the full name of a bank branch and returns it to the caller. A
 * "complete" item in the action bar checks the text. If the text is accepted, the page finishes
 * with RESULT_OK and a BankModel holding the name under the "extra_branch" extra. Page start and
 * end are reported to TCAgent on resume and pause.
 */
package com.braveno.app.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.model.BankModel;
import com.braveno.app.kits.widget.ToastUtils;
import com.braveno.app.ui.views.ClearTextEditView;
import com.braveno.app.utils.CommonUtils;

public class BankBranchAddActivity extends BaseWalletActivity
{

	private ClearTextEditView branchNameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashbox_activity_bank_branch_add);
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(100, R.id.cashbox_id_complete, 1,
				R.string.complete).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item)
	{
		VdsAgent.onOptionsItemSelected(this, item);
		if (item.getItemId() == R.id.cashbox_id_complete)
		{
			String fullName = branchNameEdit.getText().toString();
			// The name must pass CommonUtils.isValid and be longer than six characters: seven
			// characters pass, while six show a toast and keep the page open.
			if (CommonUtils.isValid(fullName) && fullName.length() > 6)
			{
				BankModel bankModel = new BankModel();
				bankModel.setUnionName(fullName);
				setResult(RESULT_OK, new Intent().putExtra("extra_branch",
						bankModel));
				finish();
			}
			else
			{
				ToastUtils.show(getContext(), R.string.input_valid_branch);
			}
		}
		// The superclass handler runs for every item, even after finish, and its result is
		// reported to VdsAgent before it is returned.
		boolean handled = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(handled));
		return handled;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void initViews()
	{
		branchNameEdit = (ClearTextEditView) findViewById(R.id.et_branch_full_name);
	}

	@Override protected void onResume()
	{
		super.onResume() ;
		TCAgent.onPageStart(this,getClass().getSimpleName());
	}

	@Override protected void onPause()
	{
		super.onPause() ;
		TCAgent.onPageEnd(this,getClass().getSimpleName());
	}
}
