/*
 * Builds the rows of a profile-style page from server areas and updates row descriptions later on.
 * setFromService picks one of two layouts based on the static MenuItem.CURRENT_MENU_ITEM: a flat
 * row list when it is 4, and container rows grouped by area type 501/502/503 when it is 5.
 * updateItemDesc works on the flat layout, and updateMe2ItemDesc on rows nested in function
 * containers. Login state, visibility, mobile, avatar, user id and page version are kept alongside
 * as plain fields.
 */
package com.braveno.app.model;

import android.text.TextUtils;

import com.braveno.app.io.entities.Area;
import com.braveno.app.io.entities.Block;
import com.braveno.app.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class Me {

    //后台隐藏或显示控制标志
    private boolean isVisible;
    //是否登录
    private boolean isLogin;
    // 手机号码
    private String mobile;
    // 头像路径
    private String avatar;
    // 用户ID
    private String userId;
    // 页面版本号
    int pageVersion;

    public int getPageVersion() {
        return pageVersion;
    }

    public void setPageVersion(int pageVersion) {
        this.pageVersion = pageVersion;
    }

    // 列表内容
    private List<MeItem> itemList;

    public List<MeItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<MeItem> itemList) {
        this.itemList = itemList;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    /**
     * An unset or empty id comes back as "-1", never null.
     */
    public String getUserId() {
        return TextUtils.isEmpty(userId) ? "-1" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    /**
     * itemList is always cleared first, so any menu value other than 4 or 5 leaves it empty.
     * areaList must not be null when the value is 4 or 5.
     */
    public void setFromService(List<Area> areaList) {
        if (itemList == null) {
            itemList = new ArrayList<>();
        } else {
            itemList.clear();
        }

        if(MenuItem.CURRENT_MENU_ITEM==4){
            // 每个区域都会覆盖列表，最终只保留最后一个区域
            for (Area area : areaList) {
                // The cleared list is replaced here by the new list; if areaList is empty,
                // itemList stays as the cleared list.
                itemList = parseList(area.blocks);
            }
        }else if(MenuItem.CURRENT_MENU_ITEM==5){
            for (Area area : areaList) {
                List<Block> blocks = area.blocks;
                // Any area type other than 501, 502 or 503 is skipped.
                switch (area.type) {
                    case 502:  //功能入口区域
                        itemList.add(parseFunctions(blocks));
                        break;
                    case 501:   //固定入口区域
                        itemList.add(parseFixeds(blocks)) ;
                        break;
                    case 503:   //运营广告位
                        itemList.add(parseAdvertising(blocks));
                        break;
                }
            }
        }

    }

   /**
    * Fixed entries copy title, desc, its text color, uri, the access flags and hidable from each
    * block.
    */
   private MeFixedItem parseFixeds(List<Block> blocks) {
       MeItem item;
       List<MeItem> list = new ArrayList<MeItem>();
       for(Block block : blocks) {
           item = new MeItem();
           item.setType(501);
           item.setIcon(block.icon);
           item.setTitle(block.title);
           item.setDesc(block.desc);
           item.setDescTextColor(block.descTextColor);
           item.setUri(block.uri);
           item.setNeedLogin(block.accessLevel);
           item.setNeedRealName(block.forceRealName == 1);
           item.setHidable(block.hidable);
           list.add(item);
       }

       MeFixedItem viewItem = new MeFixedItem();
       viewItem.setType(501);
       viewItem.setViewList(list);
       return viewItem;
    }

    /**
     * Function entries carry key and dynSvcUrl but no desc. updateMe2ItemDesc later fills desc by
     * matching key.
     */
    private MeFunctionItem parseFunctions(List<Block> blocks) {
        MeItem item;
        List<MeItem> list = new ArrayList<MeItem>();
        for(Block block : blocks) {
            item = new MeItem();
            item.setType(502);
            item.setIcon(block.icon);
            item.setTitle(block.title);
            item.setDescTextColor(block.descTextColor);
            item.setUri(block.uri);
            item.setKey(block.key);
            item.setDynSvcUrl(block.dynSvcUrl);
            item.setNeedLogin(block.accessLevel);
            item.setNeedRealName(block.forceRealName == 1);
            item.setHidable(block.hidable);
            list.add(item);
        }

        MeFunctionItem viewItem = new MeFunctionItem();
        viewItem.setType(502);
        viewItem.setViewList(list);
        return viewItem;
    }

    /**
     * Same fields as function entries but without key or dynSvcUrl. The children are stored
     * through setItemList, not setViewList.
     */
    private MeAdvertisingItem parseAdvertising(List<Block> blocks) {
        MeItem item;
        List<MeItem> list = new ArrayList<MeItem>();
        for(Block block : blocks) {
            item = new MeItem();
            item.setType(503);
            item.setIcon(block.icon);
            item.setTitle(block.title);
            item.setDescTextColor(block.descTextColor);
            item.setUri(block.uri);
            item.setNeedLogin(block.accessLevel);
            item.setNeedRealName(block.forceRealName == 1);
            item.setHidable(block.hidable);
            list.add(item);
        }

        MeAdvertisingItem viewItem = new MeAdvertisingItem();
        viewItem.setType(503);
        viewItem.setItemList(list);
        return viewItem;
    }

    /**
     * Flat rows get no type set and carry the full block field set, including badge and key, which
     * updateItemDesc matches on.
     */
    private List<MeItem> parseList(List<Block> blocks) {
        MeItem item;
        List<MeItem> list = new ArrayList<MeItem>();
        for(Block block : blocks) {
            item = new MeItem();
            item.setTitle(block.title);
            item.setIcon(block.icon);
            item.setDesc(block.desc);
            item.setUri(block.uri);
            item.setBadge(block.badge);
            item.setKey(block.key);
            item.setDynSvcUrl(block.dynSvcUrl);
            item.setNeedLogin(block.accessLevel);
            item.setNeedRealName(block.forceRealName == 1);
            item.setDescTextColor(block.descTextColor);
            item.setHidable(block.hidable);
            list.add(item);
        }
        return list;
    }

    /**
     * Writes the same field as setPageVersion.
     */
    public void setVersion(int version) {
        this.pageVersion = version;
    }

    /**
     *
     * @param meKey 副标题相对应的id key
     * @param desc  每个item里的文本信息
     */
    public void updateItemDesc(int meKey, String desc) {  //更新列表中的文本信息
       // Only top-level rows are checked, and every row whose key matches is updated, not just the
       // first.
       if(CollectionUtils.isEmpty(itemList)){
           return;
       }

        for (int i = 0; i < itemList.size(); i++) {
             MeItem meItem = itemList.get(i);
               if(meItem.getKey() == meKey){
                     meItem.setDesc(desc);
               }
        }
    }

    /**
     * @param meKey  副标题相对应的id key
     * @param desc   每个item里的文本信息
     */
    public void updateMe2ItemDesc(int meKey, String desc) {  //更新列表中的文本信息
        // Looks only inside MeFunctionItem containers, which setFromService builds for 502 areas.
        // Fixed and advertising containers are not searched.
        if(CollectionUtils.isEmpty(itemList)){
            return;
        }

        if(itemList!=null && itemList.size()>0){
            for (int i = 0; i <itemList.size(); i++) {
                MeItem itemI = itemList.get(i);
                if (itemI instanceof MeFunctionItem) {
                    List<MeItem> inList = ((MeFunctionItem) itemI).getViewList();
                    for(int  j=0;j<inList.size();j++){
                          MeItem itemJ=inList.get(j);
                          if(itemJ.getKey() == meKey){
                              itemJ.setDesc(desc);
                          }
                    }
                }
            }
        }
    }

}
