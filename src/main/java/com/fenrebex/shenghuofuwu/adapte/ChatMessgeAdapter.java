/*
 * Lists chat conversations, one swipeable row per ChatMesssageBean, with avatar, unread badge,
 * name, time and a one-line preview of the last message. getView builds a SwipeItemLayout with a
 * delete panel once per row and caches its views in a holder. Binding then reads the bean and its
 * EMMessage. getMessageDigest turns that message into preview text by type, and SmileUtils turns
 * the text into a spannable with emoji. The delete button removes the conversation through
 * EMChatManager, then drops the bean from the adapter's list and refreshes.
 */
package com.fenrebex.shenghuofuwu.adapte;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.bean.ChatMesssageBean;
import com.fenrebex.shenghuofuwu.toolclass.controller.HXSDKHelper;
import com.fenrebex.shenghuofuwu.toolclass.db.DemoHXSDKHelper;
import com.fenrebex.shenghuofuwu.toolclass.utils.Constant;
import com.fenrebex.shenghuofuwu.toolclass.utils.SmileUtils;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.fenrebex.shenghuofuwu.widget.SwipeItemLayout;

import java.util.List;

public class ChatMessgeAdapter extends BaseAdapter {

	Context mContext;
	List<ChatMesssageBean> list;

	public ChatMessgeAdapter(Context mContext, List<ChatMesssageBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InitView initView;
		if (convertView == null) {
			initView = new InitView();
			View swipe = LayoutInflater.from(mContext).inflate(R.layout.commentmessge_list_item, null);
			View right_mune = LayoutInflater.from(mContext).inflate(R.layout.list_item_delete, null);
			convertView = new SwipeItemLayout(swipe, right_mune, null, null);

			initView.icon = (ImageView) convertView.findViewById(R.id.iv_message_icon);
			initView.msg = (TextView) convertView.findViewById(R.id.tv_message_message);
			initView.name = (TextView) convertView.findViewById(R.id.tv_message_name);
			initView.tv_delete_title = (TextView) convertView.findViewById(R.id.tv_delete_title);
			initView.time = (TextView) convertView.findViewById(R.id.tv_message_time);
			initView.content = (TextView) convertView.findViewById(R.id.tv_message_content);
			convertView.setTag(initView);

		} else {
			initView = (InitView) convertView.getTag();
		}
		// Bound anew for each row shown so the captured position matches the current entry. The
		// conversation is looked up by the message's user name.
		initView.tv_delete_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EMChatManager.getInstance().deleteConversation(list.get(position).getEmMessage().getUserName());
				EMConversation conversation = EMChatManager.getInstance().getConversation(list.get(position).getEmMessage().getUserName());
				conversation.removeMessage(list.get(position).getEmMessage().getUserName());
				// The caller's list is edited in place, so every later entry moves down one
				// position before the refresh.
				list.remove(position);
				notifyDataSetChanged();

			}
		});
		Glide.with(mContext).load(Util.HOME_HEAD + list.get(position).getUser_head_img()).error(R.mipmap.tupianth).centerCrop().into(initView.icon);

		// The unread count arrives as a string and must parse as an int. 0 hides the badge, 1 to
		// 99 show the count, and anything above 99, such as 150, is capped to 99.
		int count = Integer.parseInt(list.get(position).getCount());

		if (count == 0) {
			initView.msg.setVisibility(View.GONE);
		} else if (count > 99) {
			initView.msg.setText("99");
			initView.msg.setVisibility(View.VISIBLE);
		} else {
			// Shows the original string, not the parsed int.
			initView.msg.setText(list.get(position).getCount());
			initView.msg.setVisibility(View.VISIBLE);
		}

		initView.name.setText(list.get(position).getUser_nickname());
		initView.time.setText(list.get(position).getTime());
		// BufferType.SPANNABLE keeps the emoji spans built by SmileUtils.
		initView.content.setText(SmileUtils.getSmiledText(mContext, (getMessageDigest(list.get(position).getEmMessage(), mContext))),
				TextView.BufferType.SPANNABLE);
		return convertView;
	}

	/**
	 * Maps a message to preview text by its type. Most types give a fixed resource label, and a
	 * received location fills the sender into its format string. Text messages give a robot menu
	 * digest, a voice call label plus the text, or the text alone. Unlisted types give an empty
	 * string.
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
			case LOCATION:
				if (message.direct == EMMessage.Direct.RECEIVE) {
					digest = getStrng(context, R.string.location_recv);
					digest = String.format(digest, message.getFrom());
				} else {
					digest = getStrng(context, R.string.location_prefix);
				}
				break;
			case IMAGE:
				ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
				digest = getStrng(context, R.string.picture);
				break;
			case VOICE:
				digest = getStrng(context, R.string.voice);
				break;
			case VIDEO:
				digest = getStrng(context, R.string.video);
				break;
			case TXT:
				// The robot menu check comes first, so such messages never reach the voice call or
				// plain text branches. The cast assumes HXSDKHelper's instance is a
				// DemoHXSDKHelper.
				if (((DemoHXSDKHelper) HXSDKHelper.getInstance()).isRobotMenuMessage(message)) {
					digest = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getRobotMenuMessageDigest(message);
				} else if (message.getBooleanAttribute(Constant.MESSAGE_ATTR_IS_VOICE_CALL, false)) {
					TextMessageBody txtBody = (TextMessageBody) message.getBody();
					digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
				} else {
					TextMessageBody txtBody = (TextMessageBody) message.getBody();
					digest = txtBody.getMessage();
				}
				break;
			case FILE:
				digest = getStrng(context, R.string.file);
				break;
			default:
				return "";
		}

		return digest;
	}

	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public class InitView {
		ImageView icon;
		TextView msg;
		TextView name;
		TextView time;
		TextView content;
		TextView tv_delete_title;
	}

}
