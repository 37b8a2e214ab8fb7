/*
 * Shows share targets as icon-and-label cells built from a list of label strings.
 * onCreateViewHolder inflates each cell, makes this adapter its click listener and lets the holder
 * apply itemWidth. onBindViewHolder picks an icon by exact label match and tags the cell with its
 * label. onClick then hands the view to the registered listener, which can read the label from the
 * tag.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.videopaper.R;

import java.util.List;

/**
 * @description  分享对话框适配器
 * */
public class ShareDialogAdapter extends RecyclerView.Adapter implements View.OnClickListener{
	/** Told of a click on a share target; the clicked view carries the target's label as tag. */
	public interface OnItemClickListener {
		void onItemClick(View v);
	}

	private Context context;
	/**
	 * Label strings; each element is cast to String on binding, and the list size is the item
	 * count.
	 */
	private List items;
	private OnItemClickListener clickListener;
	/**
	 * Cell width in pixels written into each container's layout params; 0 keeps the layout's own
	 * width.
	 */
	int itemWidth = 0;
	
	public ShareDialogAdapter(Context context, List items, int itemWidth){
		this.context = context;
		this.items = items;
		this.itemWidth = itemWidth;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.feliz_recycleview_item_flyout, parent, false);
		ViewHolder vh = new ViewHolder(this, view);
		// One listener serves every cell; the cell is told apart by its tag, not its position.
		view.setOnClickListener(this);
		return vh;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ViewHolder vh = (ViewHolder)holder;
		String s = (String)items.get(position);
		// An empty label sets nothing, so a reused cell keeps its earlier icon, label and tag.
		if(!TextUtils.isEmpty(s)){
			// Labels must match these strings exactly; an unmatched label keeps whatever
			// background the cell already had.
			if(s.equals("微信好友")){
				vh.iconView.setBackgroundResource(R.drawable.dalneno_videoplayer_share_wechat_normal);
			} else if(s.equals("朋友圈")){
				vh.iconView.setBackgroundResource(R.drawable.dalneno_videoplayer_share_pyq_normal);
			} else if(s.equals("QQ")){
				vh.iconView.setBackgroundResource(R.drawable.dalneno_videoplayer_share_qq_normal);
			} else if(s.equals("QQ空间")){
				vh.iconView.setBackgroundResource(R.drawable.dalneno_videoplayer_share_space_normal);
			} else if(s.equals("微博")){
				vh.iconView.setBackgroundResource(R.drawable.dalneno_videoplayer_share_weibo_normal);
			} else if(s.equals("短信分享")){
				vh.iconView.setBackgroundResource(R.drawable.dalneno_videoplayer_share_phone_normal);
			} else if(s.equals("邮件分享")){
				vh.iconView.setBackgroundResource(R.drawable.dalneno_videoplayer_share_email_normal);
			} else if(s.equals("复制链接")){
				vh.iconView.setBackgroundResource(R.drawable.dalneno_videoplayer_share_link_normal);
			}
			// This tag is what the listener reads to learn which target was clicked.
			vh.itemView.setTag(s);
			vh.labelView.setText(s);
		}
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}

	@Override
	public void onClick(View v) {
		// Clicks before a listener is set are ignored.
		if(clickListener != null){
			clickListener.onItemClick(v);
		}
	}

	public final void setOnItemClickListener(OnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder{
		public ImageView iconView;
		public TextView labelView;
		public RelativeLayout container;

		final ShareDialogAdapter adapter;

		public ViewHolder(ShareDialogAdapter shareDialogAdapter, View v){
			super(v);
			this.adapter = shareDialogAdapter;
			this.iconView = (ImageView)v.findViewById(R.id.view_flyout_thumb);
			this.labelView = (TextView)v.findViewById(R.id.view_flyout_description);
			this.container = (RelativeLayout)v.findViewById(R.id.relativelayout);
			// Changes the container's existing layout params in place, while the holder is being
			// created.
			if(shareDialogAdapter.itemWidth != 0)
				this.container.getLayoutParams().width = shareDialogAdapter.itemWidth;
		}
	}
}
