/*
 * Builds the list of home-screen rows from two sources, server areas or a flat list of stored
 * rows, and can flatten that list back for storage. setFromService and setFromDb both rebuild the
 * shared itemList, in which view types 101, 102 and 103 become one container row each, while 104
 * rows (and 106 rows from the server) are kept individually. formatHomeItemWithDb reverses this by
 * pulling the children out of the containers, using the private find methods. template and its
 * helpers give a fixed set of rows that needs no server or stored data.
 */
package com.braveno.app.model;

import android.text.TextUtils;

import com.braveno.app.R;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.Area;
import com.braveno.app.io.entities.Block;
import com.braveno.app.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页列表模型
 */
public class Home {

    String avatar;     // 头像

    /**
     * Null and empty values both come back as "", so callers never get null.
     */
    public String getAvatar() {
        return TextUtils.isEmpty(avatar) ? "" : avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    String text;
    public String getText() {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    // 页面版本号
    int pageVersion;

    // 首页列表内容
    private transient List<HomeItem> itemList;

    /**
     * Top-level rows in display order: container rows for types 101/102/103 and single rows for
     * 104/106. Stays null until one of the set methods, or setItemList, fills it.
     */
    public List<HomeItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<HomeItem> itemList) {
        this.itemList = itemList;
    }

    /**
     * Reads and writes the same pageVersion field that the stored data carries.
     */
    public int getVersion() {
        return pageVersion;
    }

    public void setVersion(int version) {
        this.pageVersion = version;
    }

    /**
     * Flattens itemList into one row list in a fixed order: tool children, fixed children,
     * advertising children, then the 104 rows. For example, [Tool(a,b), Fixed(c), e, Adv(d)] gives
     * [a, b, c, d, e]. Rows of any other type, such as 106, are left out.
     */
    public List<HomeItem> formatHomeItemWithDb() {
        List<HomeItem> list = new ArrayList<>();
        List<HomeItem> tools = findTool();
        // The find methods return null when itemList is empty or the container is absent, so each
        // result is checked before it is added.
        if (null != tools) {
            list.addAll(tools);
        }
        List<HomeItem> fixeds = findFixed();
        if (null != fixeds) {
            list.addAll(fixeds);
        }
        List<HomeItem> advertisings = findAdvertising();
        if (null != advertisings) {
            list.addAll(advertisings);
        }
        List<HomeItem> functions = findFunction();
        if (null != functions) {
            list.addAll(functions);
        }
        return list;
    }

    /**
     * Only the first 101 row is used. The cast depends on 101 rows being AdvertisingItem
     * containers, which both set methods ensure.
     */
    private List<HomeItem> findAdvertising() {
        if (CollectionUtils.isEmpty(itemList)) {
            return null;
        }
        for(HomeItem item : itemList) {
            if (101 == item.getViewType()) {
                AdvertisingItem advertisingItem = (AdvertisingItem) item;
                return advertisingItem.getItemList();
            }
        }
        return null;
    }

    private List<HomeItem> findTool() {
        if (CollectionUtils.isEmpty(itemList)) {
            return null;
        }
        for(HomeItem item : itemList) {
            if (102 == item.getViewType()) {
                ToolItem toolItem = (ToolItem) item;
                return toolItem.getViewList();
            }
        }
        return null;
    }

    private List<HomeItem> findFixed() {
        if (CollectionUtils.isEmpty(itemList)) {
            return null;
        }
        for(HomeItem item : itemList) {
            if (103 == item.getViewType()) {
                FixedItem fixedItem = (FixedItem) item;
                return fixedItem.getViewList();
            }
        }
        return null;
    }

    /**
     * When itemList has rows but none are 104, this returns an empty list rather than null.
     */
    private List<HomeItem> findFunction() {
        if (CollectionUtils.isEmpty(itemList)) {
            return null;
        }
        List<HomeItem> list = new ArrayList<>();
        for(HomeItem item : itemList) {
            if (104 == item.getViewType()) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Rebuilds itemList from the flat list made by formatHomeItemWithDb. Example: [a(102), b(102),
     * c(103), d(101), e(104)] first gives [e], then [e, Adv(d)], then [Fixed(c), e, Adv(d)], and
     * finally [Tool(a,b), Fixed(c), e, Adv(d)]. items must not be null.
     */
    public void setFromDb(List<HomeItem> items) {
        if (itemList == null) {
            itemList = new ArrayList<>();
        } else {
            itemList.clear();
        }
        List<HomeItem> advertisingList = new ArrayList<>();
        List<HomeItem> toolList = new ArrayList<>();
        List<HomeItem> fixList = new ArrayList<>();
        List<HomeItem> functionList = new ArrayList<>();
        for (HomeItem item :items) {
            switch (item.getViewType()) {
                case 101:
                    advertisingList.add(item);
                    break;
                case 102:
                    toolList.add(item);
                    break;
                case 103:
                    fixList.add(item);
                    break;
                case 104:
                    itemList.add(item);
                    break;
                // Rows of any other type are dropped, including 106 notices.
                default:
                    break;
            }
        }
        if (!CollectionUtils.isEmpty(advertisingList)) {
            itemList.add(parseAdvertisingFromDb(advertisingList));
        }
        if (!CollectionUtils.isEmpty(fixList)) {
            // Fixed is inserted at index 0 before tools is, so tools ends up first and fixed
            // second. Reversing these two steps would swap them.
            itemList.add(0,parseFixedsFromDb(fixList));
        }
        if (!CollectionUtils.isEmpty(toolList)) {
            itemList.add(0,parseToolsFromDb(toolList));
        }
    }

    /**
     * A null or empty areaList returns early and leaves the previous rows as they were. Areas keep
     * the server's order, and any area type without a case is skipped.
     */
    public void setFromService(List<Area> areaList) {
        if (CollectionUtils.isEmpty(areaList)) {
            return;
        }
        if (itemList == null) {
            itemList = new ArrayList<>();
        } else {
            itemList.clear();
        }
        for (Area area : areaList) {
            List<Block> blocks = area.blocks;
           switch (area.type) {
               case 101:
                   itemList.add(parseAdvertising(blocks));
                   break;
               case 102:
                   itemList.add(parseTools(blocks));
                   break;
               case 103:
                   itemList.add(parseFixeds(blocks));
                   break;
               case 104:
                   itemList.addAll(parseFunctions(blocks));
                   break;
               case 106:
                   itemList.addAll(parseNotice(blocks));
                   break;
           }
       }
    }

    /**
     * Advertising rows take only icon and uri from each block.
     */
    private AdvertisingItem parseAdvertising(List<Block> blocks) {
        HomeItem item;
        List<HomeItem> list = new ArrayList<HomeItem>();
        for(Block block : blocks) {
            item = new HomeItem();
            item.setViewType(101);
            item.setIcon(block.icon);
            item.setUri(block.uri);
            list.add(item);
        }
        // 格式化为模型
        AdvertisingItem viewItem = new AdvertisingItem();
        viewItem.setViewType(101);
        viewItem.setItemList(list);
        return viewItem;
    }

    /**
     * Wraps the given stored rows as they are; it does not rebuild them.
     */
    private AdvertisingItem parseAdvertisingFromDb(List<HomeItem> list) {
        // 格式化为模型
        AdvertisingItem viewItem = new AdvertisingItem();
        viewItem.setViewType(101);
        viewItem.setItemList(list);
        return viewItem;
    }

    private ToolItem parseToolsFromDb(List<HomeItem> list) {
        ToolItem viewItem = new ToolItem();
        viewItem.setViewType(102);
        viewItem.setViewList(list);
        return viewItem;
    }

    /**
     * Fixed rows copy title, desc, badge, uri and the login and real-name flags from each block.
     */
    private FixedItem parseFixeds(List<Block> blocks) {
        HomeItem item;
        List<HomeItem> list = new ArrayList<HomeItem>();
        for(Block block : blocks) {
            item = new HomeItem();
            item.setViewType(103);
            item.setIcon(block.icon);
            item.setText(block.title);
            item.setDesc(block.desc);
            item.setBadgeIcon(block.badge);
            item.setUri(block.uri);
            item.setNeedLogin(block.accessLevel);
            // Only forceRealName == 1 makes real-name verification required; any other value means
            // it is not.
            item.setNeedRealName(block.forceRealName == 1);
            list.add(item);
        }
        // 格式化为模型
        FixedItem viewItem = new FixedItem();
        viewItem.setViewType(103);
        viewItem.setViewList(list);
        return viewItem;
    }

    private FixedItem parseFixedsFromDb(List<HomeItem> list) {
        // 格式化为模型
        FixedItem viewItem = new FixedItem();
        viewItem.setViewType(103);
        viewItem.setViewList(list);
        return viewItem;
    }

    private DividerItem getDivider() {
        DividerItem item = new DividerItem();
        item.setViewType(100);
        return item;
    }

    private NoticeItem getNotice(){
        NoticeItem item = new NoticeItem();
        item.setViewType(106);
        return item;
    }

    /**
     * Function rows are filled like fixed rows but without desc. They are returned as a plain
     * list, and setFromService adds them one by one.
     */
    private List<HomeItem> parseFunctions(List<Block> blocks) {
        HomeItem viewItem;
        List<HomeItem> list = new ArrayList<HomeItem>();
        for(Block block : blocks) {
            viewItem = new HomeItem();
            viewItem.setViewType(104);
            viewItem.setIcon(block.icon);
            viewItem.setText(block.title);
            viewItem.setBadgeIcon(block.badge);
            viewItem.setUri(block.uri);
            viewItem.setNeedLogin(block.accessLevel);
            viewItem.setNeedRealName(block.forceRealName == 1);
            list.add(viewItem);
        }
        return list;
    }

    /**
     * Notice rows carry the same fields as fixed rows, under type 106, and are added as single
     * rows.
     */
    private List<HomeItem> parseNotice(List<Block> blocks) {
        HomeItem viewItem;
        List<HomeItem> list = new ArrayList<HomeItem>();
        for(Block block : blocks) {
            viewItem = new HomeItem();
            viewItem.setViewType(106);
            viewItem.setIcon(block.icon);
            viewItem.setText(block.title);
            viewItem.setDesc(block.desc);
            viewItem.setBadgeIcon(block.badge);
            viewItem.setUri(block.uri);
            viewItem.setNeedLogin(block.accessLevel);
            viewItem.setNeedRealName(block.forceRealName == 1);
            list.add(viewItem);
        }
        return list;
    }

    /**
     * Tool rows carry icon, title, uri and the two access flags, but no desc or badge.
     */
    private ToolItem parseTools(List<Block> blocks) {
        HomeItem item;
        List<HomeItem> list = new ArrayList<HomeItem>();
        for(Block block : blocks) {
            item = new HomeItem();
            item.setViewType(102);
            item.setIcon(block.icon);
            item.setText(block.title);
            item.setUri(block.uri);
            item.setNeedLogin(block.accessLevel);
            item.setNeedRealName(block.forceRealName == 1);
            list.add(item);
        }
        // 格式化为模型
        ToolItem viewItem = new ToolItem();
        viewItem.setViewType(102);
        viewItem.setViewList(list);
        return viewItem;
    }

    // 模板数据
    public List<HomeItem> template() {
        // Gives the same shape that setFromService builds for 102 and 104 areas: one tool
        // container, then the function rows.
        List<HomeItem> list = new ArrayList<HomeItem>();
        list.add(getTools());
        list.addAll(getFunctions());

        return list;
    }

    /**
     * Two fixed tool entries, both requiring login and neither requiring real-name verification.
     */
    protected HomeItem getTools() {
        HomeItem item;
        List<HomeItem> list = new ArrayList<HomeItem>();
        // 零钱
        item = new HomeItem();
        item.setViewType(102);
        // The icon string is "res:/" followed by the numeric resource id, not a remote address.
        item.setIcon("res:/" + R.mipmap.icon_wallet);
        item.setText("零钱");
        item.setUri("braveno://balance?");
        item.setNeedLogin(true);
        list.add(item);
        // 银行卡
        item = new HomeItem();
        item.setViewType(102);
        item.setIcon("res:/" + R.mipmap.icon_card);
        item.setText("银行卡");
        item.setUri("braveno://managerBankCard");
        item.setNeedLogin(true);
        list.add(item);
        // 格式化为模型
        ToolItem viewItem = new ToolItem();
        viewItem.setViewType(102);
        viewItem.setViewList(list);
        return viewItem;
    }

    /**
     * Three fixed entries, all requiring login. The first one has no uri.
     */
    protected FixedItem getFixeds() {
        HomeItem item;
        List<HomeItem> list = new ArrayList<HomeItem>();
        // 消费新主张
        item = new HomeItem();
        item.setViewType(103);
        item.setIcon("res:/" + R.mipmap.icon1);
        item.setText("消费新主张 · 买啦");
        item.setDesc("灵活分期 随借随还");
        item.setBadgeIcon("res:/" + R.mipmap.icon_h1);
        item.setNeedLogin(true);
        list.add(item);
        // 理财
        item = new HomeItem();
        item.setViewType(103);
        item.setIcon("res:/" + R.mipmap.icon2);
        item.setText("理财 · 汇赚钱");
        item.setDesc("稳健 安全 高收");
        // The title and a page address based on NetworkClient.h5Url are passed as query parameters
        // of the app link.
        item.setUri("braveno://createWebView?type=&title=" + "理财 · 汇赚钱" + "&url=" + NetworkClient.h5Url + "wallet_error/hui.html");
        item.setNeedLogin(true);
        list.add(item);
        // 微贷
        item = new HomeItem();
        item.setViewType(103);
        item.setIcon("res:/" + R.mipmap.icon3);
        item.setText("微贷 · 帮你还");
        item.setDesc("你消费 我还款");
        item.setUri("braveno://createWebView?type=XD&title=" + "微贷 · 帮你还" + "&url=" + NetworkClient.h5Url + "wallet_error/bannihuan.html");
        item.setNeedLogin(true);
        list.add(item);
        // 格式化为模型
        FixedItem viewItem = new FixedItem();
        viewItem.setViewType(103);
        viewItem.setViewList(list);
        return viewItem;
    }

    /**
     * Four FunctionItem rows. The first two need both login and real-name verification, and the
     * last two need neither.
     */
    protected List<HomeItem> getFunctions() {
        List<HomeItem> list = new ArrayList<HomeItem>();
        // 帮你还
        FunctionItem functionItem = new FunctionItem();
        functionItem.setViewType(104);
        functionItem.setIcon("http://images.example/app/images/Android_3icon_BNH.png");
        functionItem.setText("帮你还");
        functionItem.setUri("braveno://createSdkView?type=&title=帮你还&url=" + NetworkClient.mainUrl + "/h5/BZBmicrofinance/bangnihuan/bangnihuanIndex.html?access_org=WESHARE&access_org_app=WS&product_no=101001");
        functionItem.setNeedLogin(true);
        functionItem.setNeedRealName(true);
        list.add(functionItem);
        // 借你用
        functionItem = new FunctionItem();
        functionItem.setViewType(104);
        functionItem.setIcon("http://images.example/app/images/Android_3icon_JNY.png");
        functionItem.setText("借你用");
        functionItem.setUri("braveno://createSdkView?type=&title=借你用&url=" + NetworkClient.mainUrl + "/h5/BZBmicrofinance/bangnihuan/bangnihuanIndex.html?access_org=WESHARE&access_org_app=WS&product_no=301001");
        functionItem.setNeedLogin(true);
        functionItem.setNeedRealName(true);
        list.add(functionItem);
        // 畅享贷
        functionItem = new FunctionItem();
        functionItem.setViewType(104);
        functionItem.setIcon("http://images.example/app/images/Android_3icon_HZQ.png");
        functionItem.setText("畅享贷");
        functionItem.setUri("braveno://createWebView?type=&title=畅享贷&url=https://api.lender.example/h5/carefreeFinance/index.html?source=1006");
        functionItem.setNeedLogin(false);
        functionItem.setNeedRealName(false);
        list.add(functionItem);
        // 办信用卡
        functionItem = new FunctionItem();
        functionItem.setViewType(104);
        functionItem.setIcon("http://images.example/app/images/Android_3icon_XYK.png");
        functionItem.setText("办信用卡");
        functionItem.setUri("braveno://createWebView?type=&title=办信用卡&url=https://cards.partner.example/h5/card-platform/index.html?source=18087&userid=partner");
        functionItem.setNeedLogin(false);
        functionItem.setNeedRealName(false);
        list.add(functionItem);

        return list;
    }
}
