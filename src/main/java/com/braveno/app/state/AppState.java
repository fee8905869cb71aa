/*
 * Caches session objects in one shared instance and exposes them through the HeaderProvider,
 * TradeState and UserState interfaces. The constructor starts the page and menu objects as empty
 * instances, while the user and wallet objects stay null until a setter supplies them. Several
 * setters skip the write when Objects.equal finds the new value equal to the held one. The
 * bank-card methods also write to the held user, so a user has to be set before they run.
 * getHeaders builds request headers from fixed strings and device data, and selectMenuItem moves
 * the checked flag inside the held menus.
 */
package com.braveno.app.state;

import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.util.SparseArray;

import com.facebook.common.internal.Objects;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.kits.common.DeviceUtils;
import com.braveno.app.model.God;
import com.braveno.app.model.Home;
import com.braveno.app.model.LoanMethodList;
import com.braveno.app.model.Me;
import com.braveno.app.model.MenuItem;
import com.braveno.app.model.PaymentMethodList;
import com.braveno.app.model.User;
import com.braveno.app.model.WalletAsset;
import com.braveno.app.model.WalletBankCard;
import com.braveno.app.model.WalletTransaction;
import com.braveno.app.model.WalletUpgradeInfo;
import com.braveno.app.ui.WalletApplication;
import com.braveno.app.utils.CollectionUtils;

import java.util.List;

/**
 * Process-wide holder of session data (client version, user, menus, pages, wallet data) that tasks and
 * screens share; getInstance returns the shared copy.
 */
public class AppState implements HeaderProvider, TradeState, UserState {

    private boolean enabled = true;
    private String[] slots = new String[2];
    private String clientVersion;

    private User user;
    //请求头
    private ArrayMap<String, String> headers;

    //菜单实体
    private God menus;
    //首页实体
    private Home home;
    //我的页面实体
    private Me me;

    private SparseArray<Integer> sparseValues;

    /**
     * Written once under the class lock in getInstance; volatile makes the fully constructed
     * object visible to threads that read it without the lock.
     */
    private static volatile AppState instance;

    //支付方式
    private PaymentMethodList paymentMethods;

    //还款方式
    private LoanMethodList loanMethods;

    //钱包交易记录
    private WalletTransaction transaction;

    //升级信息
    private WalletUpgradeInfo upgradeInfo;

    //银行卡信息
    private WalletBankCard bankCard;

    private WalletAsset asset;

    public AppState() {
        menus = new God();
        home = new Home();
        me = new Me();
        headers = new ArrayMap<>();
        sparseValues = new SparseArray<>();
    }

    /**
     * Double-checked locking: the unlocked null test avoids taking the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * creating one.
     */
    public static AppState getInstance() {
        if (null == instance) {
            synchronized (AppState.class) {
                if (null == instance) {
                    instance = new AppState();
                }
            }
        }
        return instance;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    /**
     * Builds and returns a new map on each call, so a caller that changes the result does not
     * affect later calls. Device values come from DeviceUtils and the application's base context
     * each time, and density is the float in decimal form, e.g. 2.75 becomes "2.75".
     */
    @Override
    public ArrayMap<String, String> getHeaders() {
        ArrayMap<String, String> h = new ArrayMap<>();
        h.put("content-type", "application/json; charset=UTF-8");
        h.put("clientVersion", "2.2.0");
        h.put("clientType", "android");
        h.put("channel", "android");
        h.put("manufacturer", Build.MANUFACTURER);
        h.put("productName", "app");
        h.put("model", DeviceUtils.getModel());
        h.put("osVersion", DeviceUtils.getOsVersion());
        h.put("imei", DeviceUtils.getDeviceId(WalletApplication.getInstance().getBaseContext()));
        //屏幕密度
        h.put("density", String.valueOf(WalletApplication.getInstance().getBaseContext().getResources().getDisplayMetrics()
                .density));

        h.put("clientSource", NetworkClient.clientSource);
        return h;
    }

    /**
     * Merges with putAll, so a key that is already present takes its value from map.
     */
    public void putHeaders(SimpleArrayMap<String, String> map) {
        if (headers == null) {
            headers = new ArrayMap<String, String>();
        }
        headers.putAll(map);
    }

    public God getMenus() {
        return menus;
    }

    public void setMenus(God menus) {
        this.menus = menus;
    }

    public Home getHome() {
        return home;
    }

    public void setHome(Home home) {
        this.home = home;
    }

    /**
     * Marks exactly one item as checked, found through MenuItem's equals via indexOf. For example,
     * items A, B, C with B passed in leave A and C unchecked and B checked. An empty list, or an
     * item not in the list, returns before any flag is cleared, so the old selection stays.
     */
    public void selectMenuItem(MenuItem menuItem) {
        List<MenuItem> items = getMenus().getMenuItems();
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        int index = items.indexOf(menuItem);
        if (-1 == index) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).checked = false;
        }
        items.get(index).checked = true;
        menus.setMenuItems(items);
    }

    public WalletUpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    @Override
    public void setUpgradeInfo(WalletUpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    public void setLogin(boolean login) {
        user.setLogin(login);
    }

    /**
     * No user yet counts as logged out.
     */
    public boolean isLogin() {
        if (user != null) {
            return user.isLogin();
        }
        return false;
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public void setUser(User user) {
        // Objects.equal is true for two nulls or for objects that are equal, so passing an equal
        // user keeps the current reference.
        if (Objects.equal(this.user, user)) {
            return;
        }
        this.user = user;
    }

    @Override
    public void setAsset(WalletAsset asset) {
        if (Objects.equal(this.asset, asset)) {
            return;
        }
        this.asset = asset;
    }

    @Override
    public Me getMe() {
        return me;
    }

    @Override
    public void setMe(Me me) {
        this.me = me;
    }

    @Override
    public WalletBankCard getBankCard() {
        return bankCard;
    }

    /**
     * Sets the user's bound-card count to the size of the card list, e.g. a list of 3 cards sets
     * 3, while a null card or a null list sets 0.
     */
    @Override
    public void setBankCard(WalletBankCard bankCard) {
        this.bankCard = bankCard;
        if (null != bankCard && null != bankCard.getBankCardList()) {
            user.setBindCardCount(bankCard.getBankCardList().size());
        } else {
            user.setBindCardCount(0);
        }
    }

    @Override
    public void setPaymentMethods(PaymentMethodList paymentMethods) {
        if (Objects.equal(paymentMethods, this.paymentMethods)) {
            return;
        }
        this.paymentMethods = paymentMethods;
    }

    @Override
    public PaymentMethodList getPaymentMethods() {
        return paymentMethods;
    }

    @Override
    public void setLoanMethods(LoanMethodList loanMethods) {
        if (Objects.equal(loanMethods, this.loanMethods)) {
            return;
        }
        this.loanMethods = loanMethods;
    }

    @Override
    public LoanMethodList getLoanMethods() {
        return loanMethods;
    }

    @Override
    public WalletTransaction getTransaction() {
        return transaction;
    }

    @Override
    public void setTransaction(WalletTransaction transaction) {
        if (Objects.equal(transaction, this.transaction)) {
            return;
        }
        this.transaction = transaction;
    }

    /**
     * Drops the cached card and calls reset on the user, so a user must be set.
     */
    public void clearBankCard() {
        this.bankCard = null;
        getUser().reset();
    }
}
