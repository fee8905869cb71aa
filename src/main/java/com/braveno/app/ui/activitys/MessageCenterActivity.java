/*
 * Shows paged messages in a pull-to-refresh list, loaded through the presenter that arrives
 * through setCallbacks; the user controller attaches this view on resume and detaches it on pause.
 * Pulling down restarts at page 1, pulling up asks for the current pageNo, and showMessagePage,
 * called back with each page, clears on page 1, advances pageNo and turns off pull-up when a page
 * comes back empty. The empty layout shows an error or empty text only while no messages are held.
 */
package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.model.WalletItemMessage;
import com.braveno.app.model.WalletMessage;
import com.braveno.app.ui.EmptyLayout;
import com.braveno.app.ui.adapters.MessageAdapter;
import com.braveno.app.ui.library.PullToRefreshBase;
import com.braveno.app.ui.library.PullToRefreshListView;

import java.util.ArrayList;

public class MessageCenterActivity extends BaseWalletActivity implements AppPresenter.MessageView,
        PullToRefreshBase.RefreshListener {

    @BindView(R.id.mEmptyLayout)
    EmptyLayout mEmptyLayout;

    @BindView(R.id.mLvResult)
    PullToRefreshListView mLvResult;

    private ArrayList<WalletItemMessage> messages;

    private MessageAdapter adapter;

    private final int pageSize = 10;

    /**
     * Next page to request; it starts at 1 and goes up by one for each page received.
     */
    private int pageNo = 1;

    private AppPresenter.PageActions presenter;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center_wallet);
        ButterKnife.bind(this);
        setupListView();
        messages = new ArrayList<>();
        adapter = new MessageAdapter(this);
        mLvResult.setAdapter(adapter);
    }

    private void setupListView() {
        // Ties the empty layout to the list view inside the pull-to-refresh wrapper.
        mEmptyLayout.setListView(mLvResult.getRefreshableView());

        // BOTH allows pull-down and pull-up; an empty page later narrows it to PULL_FROM_START.
        mLvResult.setMode(PullToRefreshBase.RefreshMode.BOTH);
        mLvResult.getRefreshableView().setDividerHeight(0);
        mLvResult.getRefreshableView().setCacheColorHint(0);
        mLvResult.getRefreshableView().setSelector(R.color.transparent);
        mLvResult.setOnRefreshListener(this);
    }

    @Override protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
        getMainController().getUserController().attachUi(this);
    }

    @Override public void setCallbacks(AppPresenter.PageActions callbacks) {
        presenter = callbacks;
    }

    @Override protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        getMainController().getUserController().detachUi(this);
    }

    @Override public void onPullDownToRefresh(PullToRefreshBase refreshBase) {
        // Resetting to page 1 and to BOTH turns pull-up back on after an empty page turned it off.
        pageNo = 1;
        mLvResult.setMode(PullToRefreshBase.RefreshMode.BOTH);
        presenter.loadMessages(pageNo, false);
    }

    @Override public void onPullUpToRefresh(PullToRefreshBase refreshBase) {
        // pageNo was already advanced by the last page received, so this asks for the next one.
        presenter.loadMessages(pageNo, false);
    }

    @Override public void showWhenGetMessageError(String errorMessage) {
        // Errors replace the list only when nothing is loaded; loaded messages stay visible.
        if (messages.size() == 0) {
            mEmptyLayout.setErrorMessage(errorMessage);
            mEmptyLayout.showError();
        }
    }

    @Override public void toDoWhenRefreshComplete() {
        mLvResult.onRefreshComplete();
    }

    @Override public void showMessagePage(WalletMessage page) {
        // For example: page 1 clears both lists and pageNo becomes 2; if page 2 has no items,
        // pull-up turns off and pageNo still becomes 3.
        if (page.getPageNo() == 1) {
            messages.clear(); adapter.clear();
        }
        pageNo++;
        ArrayList<WalletItemMessage> items = (ArrayList<WalletItemMessage>) page.getData();
        if (items != null && items.size() > 0) {
            messages.addAll(items);
        } else {
            mLvResult.setMode(PullToRefreshBase.RefreshMode.PULL_FROM_START);
        }
        if (messages.size() == 0) {
            mEmptyLayout.setEmptyMessage(getString(R.string.messgage_empty));
            mEmptyLayout.showEmpty();
        }
        // The adapter gets only this page's items, not the accumulated messages list.
        adapter.setMessages(items);
    }
}
