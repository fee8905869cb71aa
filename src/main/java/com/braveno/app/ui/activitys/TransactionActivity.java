/*
 * Shows the wallet transaction history as a paged list, with a pull-down header that reloads it
 * and a push-up footer that fetches the next page. Requests go out through the presenter received
 * in setCallbacks, which is valid only while the activity is attached to the trade controller
 * between onResume and onPause. Each answer comes back through setTransaction or setError. Both
 * first call resetLoadState, so the header and footer spinners stop whether the request succeeded
 * or failed. The page counter is moved ahead before a load-more request, then set from the
 * response or rolled back on error.
 */
package com.braveno.app.ui.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.braveno.app.R;
import com.braveno.app.contract.PaymentPresenter;
import com.braveno.app.model.WalletTransaction;
import com.braveno.app.ui.adapters.TransactionAdapter;
import com.braveno.app.utils.CollectionUtils;

import java.util.List;

public class TransactionActivity extends BaseWalletActivity implements PaymentPresenter.TransactionView, AdapterView.OnItemClickListener {

    /**
     * Null until setCallbacks runs; onLoadMore and onItemClick check it before use.
     */
    PaymentPresenter.PaymentView presenter;
    TransactionAdapter adapter;
    @BindView(R.id.lvTransaction)
    ListView lvTransaction;
    @BindView(R.id.swipe_refresh)
    SuperSwipeRefreshLayout swipeRefresh;
    /**
     * Header widgets found in createHeaderView; they stay null until setupRefresh has installed
     * the header.
     */
    private ProgressBar refreshProgress;
    private TextView refreshText;
    private ImageView refreshArrow;
    @BindView(R.id.tvNoResult)
    TextView tvNoResult;
    WalletTransaction transaction;
    List<WalletTransaction> transactions;

    /**
     * Footer widgets found in createFooterView and switched between idle, ready-to-release and
     * loading states.
     */
    private ProgressBar footerProgress;
    private TextView footerText;
    private ImageView footerArrow;

    /**
     * Last page number reported by a response (0 before any). While a load-more request is pending
     * it holds the page that was requested.
     */
    private int page;
    private String queryTime;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);
        ButterKnife.bind(this);
        // ButterKnife.bind must run first, because setupRefresh uses the bound swipeRefresh.
        setupRefresh();
    }

    /**
     * The header and footer views are created here, before any listener or response can reach
     * resetLoadState, which uses their child widgets.
     */
    private void setupRefresh() {
        swipeRefresh.setHeaderView(createHeaderView());
        swipeRefresh.setFooterView(createFooterView());
        swipeRefresh.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                refreshText.setText(R.string.refreshing);
                refreshArrow.setVisibility(View.GONE);
                refreshProgress.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(refreshProgress, View.VISIBLE);
                // The spinner shown here is hidden again by setTransaction or setError.
                presenter.refreshTransactions();
            }

            @Override
            public void onPullEnable(boolean canRefresh) {
                // canRefresh is true once the pull is far enough that releasing starts a refresh,
                // so the text switches to the release prompt.
                refreshText.setText(canRefresh ? getString(R.string.loosen_to_refresh) : getString(R.string.pull_to_refresh));
                refreshArrow.setVisibility(View.VISIBLE);
                // The header arrow points the other way (180 degrees) only while releasing would
                // refresh.
                refreshArrow.setRotation(canRefresh ? 180 : 0);
            }

            @Override
            public void onPullDistance(int distance) {

            }
        });

        swipeRefresh.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Without a presenter no request can be sent, so the footer is put back to idle at
                // once rather than left spinning.
                if (presenter == null) {
                    resetLoadState();
                    return;
                }
                // The page is advanced before the request. setTransaction then replaces it with
                // the page the response reports, and setError puts back the page shown. The next
                // page goes as the jump number of message type 1 (all transactions).
                page++;
                footerText.setText(R.string.loading);
                footerArrow.setVisibility(View.GONE);
                footerProgress.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(footerProgress, View.VISIBLE);
                presenter.loadTransactions(1, String.valueOf(page));
            }

            @Override
            public void onPushEnable(boolean canPush) {
                footerText.setText(canPush ?
                        getString(R.string.let_it_go) :
                        getString(R.string.pull_to_show_more));
                footerArrow.setVisibility(View.VISIBLE);
                // The footer arrow rotates the opposite way from the header: 180 degrees while
                // releasing would not load more, 0 once it would.
                footerArrow.setRotation(!canPush ? 180 : 0);
            }

            @Override
            public void onPushDistance(int distance) {

            }
        });
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering with the trade controller here, and removing the registration in onPause,
        // limits callbacks to the time the activity is in the foreground.
        getTradeController().attachUi(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getTradeController().detachUi(this);
    }

    @Override
    public void setCallbacks(PaymentPresenter.PaymentView presenter) {
        this.presenter = presenter;
    }

    @Override
    public PaymentPresenter.ViewType getViewType() {
        return PaymentPresenter.ViewType.TRANSACTION;
    }

    @Override
    public void setTransaction(WalletTransaction transaction) {
        // 刷新或加载分页数据后，置空
        resetLoadState();

        this.transaction = transaction;
        // The response's page becomes the base for the next load-more. For example, a response for
        // page 2 makes the next push request "3".
        page = transaction.getPage();
        queryTime = transaction.getQueryTime();
        transactions = this.transaction.getItemList();

        // An empty or missing list hides the whole swipe layout, header and footer included, and
        // shows only the no-result text.
        if (CollectionUtils.isEmpty(transactions)) {
            tvNoResult.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvNoResult, View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(swipeRefresh, View.GONE);
        } else {
            tvNoResult.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvNoResult, View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(swipeRefresh, View.VISIBLE);
            // The adapter is built once, from the list in the first non-empty response. Later
            // calls hand it the list of the latest response.
            if (this.adapter == null) {
                this.adapter = new TransactionAdapter(transactions);
                lvTransaction.setAdapter(adapter);
                lvTransaction.setOnItemClickListener(this);
            } else {
                this.adapter.setTransactions(transactions);
            }
        }
    }

    /** The pull-to-refresh header and the load-more footer go back to idle. */
    private void resetLoadState() {
        // setLoadMore(false) and setRefreshing(false) end the layout's loading states, and the
        // progress bars are hidden by hand because onRefresh and onLoadMore showed them.
        swipeRefresh.setRefreshing(false);
        refreshProgress.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(refreshProgress, View.GONE);
        footerArrow.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(footerProgress, View.GONE);
        swipeRefresh.setLoadMore(false);
    }

    @Override
    public void setError(String error) {
        // A failed refresh or next page resets both spinners and goes back to the page shown.
        resetLoadState();
        // If a response was shown before, its page is restored, so a failed request for page 3
        // after page 2 leaves page at 2 and the next push asks for 3 again. With nothing shown
        // yet, page goes back to 0.
        page = transaction == null ? 0 : transaction.getPage();
        presenter.showToast(error);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The list position is passed as is; the presenter maps it to a transaction.
        if (presenter != null) {
            presenter.openTransactionDetail(position);
        }
    }

    /**
     * 创建底部View
     */
    private View createFooterView() {
        // The view is inflated without a parent, so its layout params are not taken from a
        // container; it starts idle, with the spinner hidden and a down arrow.
        @SuppressLint("InflateParams") View footerView = LayoutInflater.from(this)
                .inflate(R.layout.layout_footer, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_pb_view);
        footerArrow = (ImageView) footerView.findViewById(R.id.footer_image_view);
        footerText = (TextView) footerView.findViewById(R.id.footer_text_view);

        footerProgress.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(footerProgress, View.GONE);
        footerArrow.setVisibility(View.VISIBLE);
        footerArrow.setImageResource(R.drawable.down_arrow);
        footerText.setText(R.string.pull_to_show_more_again);
        return footerView;
    }

    /**
     * 创建头部View
     */
    private View createHeaderView() {
        // Builds the pull-to-refresh header in its idle state: prompt text, visible down arrow,
        // hidden spinner.
        @SuppressLint("InflateParams") View headerView = LayoutInflater.from(this)
                .inflate(R.layout.layout_head, null);
        refreshProgress = (ProgressBar) headerView.findViewById(R.id.pb_view);
        refreshText = (TextView) headerView.findViewById(R.id.text_view);
        refreshText.setText(getString(R.string.pull_to_refresh));
        refreshArrow = (ImageView) headerView.findViewById(R.id.image_view);
        refreshArrow.setVisibility(View.VISIBLE);
        refreshArrow.setImageResource(R.drawable.down_arrow);
        refreshProgress.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(refreshProgress, View.GONE);
        return headerView;
    }


}
