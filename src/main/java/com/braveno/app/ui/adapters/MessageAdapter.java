/*
 * Builds the wallet message centre as a sectioned list. setMessages turns the messages into
 * date-header entries (type 0) and message entries (type 1), and keeps the last date across calls
 * so pages that continue a date add no repeat header. getSectionView and getItemView render those
 * entries. Message type "1" shows plain text. Other messages show a link row that opens jumpUrl
 * through the module dispatcher. URLs extracted from the content are turned into clickable spans
 * by highlightKeyword.
 */
package com.braveno.app.ui.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.braveno.app.R;
import com.braveno.app.kits.common.LinkSpans;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.kits.core.modules.ModuleDispatcher;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.widget.LineItemView;
import com.braveno.app.model.WalletItemMessage;
import com.braveno.app.utils.UrlUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心适配器
 */

public class MessageAdapter extends BaseSectionAdapter {
    private Activity activity;

    public MessageAdapter(Context context) {
        super(context);
        activity = (Activity) context;
    }

    /***
     * 从内容中获取关键字,并变色显示
     *
     * @param textView         变色的那个TextView
     * @param keyword          要变化的关键字
     * @param onLinkClickListener 链接点击监听
     */
    public static void highlightKeyword(TextView textView, String keyword, LinkSpans.LinkSpan.OnLinkClickListener onLinkClickListener) {
        // Only the first occurrence of keyword is made clickable; indexOf finds where it starts
        // and the span covers keyword.length() characters.
        CharSequence text = textView.getText();
        String htmlString = text.toString();
        LinkSpans.LinkSpan link = new LinkSpans.LinkSpan(onLinkClickListener, keyword);
        int start = htmlString.indexOf(keyword);
        int end = start + keyword.length();

        // When the keyword is not in the text, nothing is changed.
        if (start == -1) return;
        // Text that is already Spannable gets the span in place. Otherwise a SpannableString copy
        // is spanned and set back on the view.
        if (text instanceof Spannable) {
            ((Spannable) text).setSpan(link, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            SpannableString s = SpannableString.valueOf(text);
            s.setSpan(link, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(s);
        }
        // Spans only respond to taps under a LinkMovementMethod, so one is installed unless the
        // view already has one.
        MovementMethod m = textView.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    @Override
    public View getSectionView(int section, BaseSectionHolder item, int position) {
        MessageItem separatorItem = (MessageItem) item;
        // Each header is inflated fresh without a parent, so recycled views are not reused.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.adapter_message_item_title_wallet, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_date);
        tv.setText(separatorItem.date);
        return view;
    }

    @Override
    public View getItemView(int section, BaseSectionHolder item, int position) {
        return createItemView(section, (MessageItem) item, position);
    }

    public View createItemView(int section, MessageItem messageItem, int position) {


        // A new view is inflated on every call.
        View itemView = inflater.inflate(R.layout.adapter_message_item_content_wallet, null);
        TextView title = (TextView) itemView.findViewById(R.id.tv_message_title);
        TextView textView = (TextView) itemView.findViewById(R.id.tv_description);
        TextView date = (TextView) itemView.findViewById(R.id.tv_add_date);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.iv_image_content);
        LineItemView lookWeb = (LineItemView) itemView.findViewById(R.id.lil_look_web_wallet);
        final WalletItemMessage message = messageItem.message;
        // A blank title falls back to the generic wallet notification string.
        if (StringUtils.isNotEmpty(message.getTitle())) {
            title.setText(message.getTitle().trim());
        } else {
            title.setText(R.string.message_notiy_wallet);
        }
        date.setText(messageItem.date);
        String previewImageURL = message.getPreviewImageURL();
        if (!TextUtils.isEmpty(previewImageURL)) {
            simpleDraweeView.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(previewImageURL);
            simpleDraweeView.setImageURI(uri);
        } else {
            simpleDraweeView.setVisibility(View.GONE);
        }

        String content = null;
        // content is set only for type "1" messages, so only those have URLs extracted and
        // highlighted. For other types content stays null when it is passed to
        // UrlUtils.extractUrls.
        if (message.getMsgType() != null && TextUtils.equals("1", message.getMsgType())) {
            content = message.getContent();
            textView.setText(content);
            lookWeb.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(lookWeb, View.GONE);
        } else {
            // jumpUrl is captured as a final local so the click handler opens the URL of this
            // message.
            final String jumpUrl = message.getJumpUrl();

            textView.setText(message.getContent());
            lookWeb.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(lookWeb, View.VISIBLE);
            //点击消息详情
            lookWeb.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    //进入web页面
                    UriRequest request = UriRequest.create("braveno://createWebView",
                            activity);
                    request.put("url", jumpUrl);
                    request.put("title", message.getTitle());
                    ModuleDispatcher.dispatch(request);
                }
            });
        }

        //htmlText 修改高亮 并网页链接
        //解析,返回关键词,便于显示
        List<String> keyWordList = UrlUtils.extractUrls(content);
        // Each extracted URL gets its own span, and a tap opens that URL in the web view module
        // without a title.
        for (String keyString : keyWordList) {
            highlightKeyword(textView, keyString, new LinkSpans.LinkSpan.OnLinkClickListener() {
                @Override
                public void onLinkClick(String string) {
                    //进入web页面
                    UriRequest request = UriRequest.create("braveno://createWebView",
                            activity);
                    request.put("url", string);
                    ModuleDispatcher.dispatch(request);


                }
            });
        }
        return itemView;
    }

    public void setMessages(ArrayList<WalletItemMessage> messages) {
        if (null == messages) return;
        ArrayList<MessageItem> list = new ArrayList<>();

        for (WalletItemMessage message : messages) {

            // Parsing and re-formatting with the same yyyy-MM-dd pattern keeps only the leading
            // date part of a longer timestamp. A string that does not parse is logged and used
            // unchanged.
            String msgDate = message.getModifytime();
            if (StringUtils.isNotEmpty(msgDate)) {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    msgDate = outFormat.format(inputFormat.parse(msgDate));
                } catch (ParseException e) {
                    com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
                }
            }

            // Headers are added on each change of date, not per distinct date. Messages dated A,
            // A, B give header A, message, message, header B, message. If the dates alternate, the
            // same date gets a header again.
            if (!TextUtils.equals(lastDate, msgDate)) {
                MessageItem sectionItem = new MessageItem();
                sectionItem.date = msgDate;
                sectionItem.type = 0;
                lastDate = msgDate;
                list.add(sectionItem);
            }
            MessageItem messageItem = new MessageItem();
            messageItem.message = message;
            messageItem.type = 1;
            messageItem.date = msgDate;
            list.add(messageItem);
        }
        // Hands the flattened header-and-message list to the base adapter.
        setSectionItems(list);
    }

    /**
     * Kept between pages, so a page that continues the previous page's last date gets no new
     * header for it; clear() resets it.
     */
    private String lastDate;

    @Override
    public void clear() {
        // Clearing lastDate before the base clear makes the next setMessages start with a header
        // for its first date.
        lastDate = null;
        super.clear();
    }


    public class MessageItem extends BaseSectionAdapter.BaseSectionHolder {
        String date;
        WalletItemMessage message;
    }
}
