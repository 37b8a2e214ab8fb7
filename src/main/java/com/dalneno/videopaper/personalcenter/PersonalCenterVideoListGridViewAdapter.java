/*
 * Grid adapter for a user's wallpapers. setVideoList replaces the list and clears it on null or
 * empty input, while addVideoList appends; both redraw the whole data set. Each cell is a
 * fixed-size thumbnail whose click goes to VideoGridItemClickListener with the adapter, position
 * and wallpaper. setColumnInfo has to run before offsetPosition, because offsetPosition divides by
 * the column count.
 */
package com.dalneno.videopaper.personalcenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.event.model.Wallpaper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterVideoListGridViewAdapter extends RecyclerView.Adapter {

	List<Wallpaper> videoList = new ArrayList<Wallpaper>();
	  
	Context context;

	long userId;

	private int columnCount;
	
	int pageIndex = 1;

	private int dataType;

	public PersonalCenterVideoListGridViewAdapter(Context context) {
		this.context = context;
	}

	public void setVideoList(List<Wallpaper> newVideoList) {
		if (newVideoList != null && newVideoList.size() != 0) {
			videoList.clear();
			videoList.addAll(newVideoList);
			notifyDataSetChanged();
		}else{
			videoList.clear();
			notifyDataSetChanged();
		}
	}

	public void addVideoList(List<Wallpaper> newVideoList) {
		if (newVideoList != null && newVideoList.size() != 0) {
			videoList.addAll(newVideoList);
			notifyDataSetChanged();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
		// With a null parent, the item root's XML layout params are not applied, so the holder
		// sizes the image itself.
		View itemLayout = LayoutInflater.from(context).inflate(R.layout.personal_center_video_list_gridview_item, null);

		return new GridItemHolder(itemLayout);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
		final Wallpaper video = videoList.get(position);
		
		ImageLoader.getInstance().displayImage(video.wallpaperId, ((GridItemHolder) holder).thumbImage);
		
		((GridItemHolder) holder).thumbImage.setOnClickListener(new VideoGridItemClickListener(PersonalCenterVideoListGridViewAdapter.this, position, video));
	}

	/**
	 * Adds the row index to the column. With columnCount 3, position 7 is row 2, so column 1 gives
	 * 3; any position below columnCount returns the column unchanged.
	 */
	int offsetPosition(int position, int column) {
		int offsetRow = position / columnCount <= 0 ? 0 : position / columnCount;
		return offsetRow == 0 ? column : column + (offsetRow);
	}

	@Override
	public int getItemCount() {
		return videoList.size();
	}

	int selectedPosition;

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	class GridItemHolder extends RecyclerView.ViewHolder {
		public ImageView thumbImage;

		public GridItemHolder(View itemLayout) {
			super(itemLayout);

			thumbImage = (ImageView) itemLayout.findViewById(R.id.personal_center_video_list_gridview_item_img);

			// Height is four thirds of the width: a 354 px cell gets 354 * 4 / 3 = 472 px.
			int itemWidth = PersonalCenterVideoListGridViewAdapter.getItemWidth(context);
			int itemHeight = itemWidth * 4 / 3;

			thumbImage.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
		}

	}

	public void setColumnInfo(int dataType, int columnCount, long userId) {

		this.columnCount = columnCount;
		this.dataType = dataType;
		this.userId = userId;
	}

	/**
	 * Splits the screen width minus 6 dp of gaps into three columns. On a 1080 px screen where 6
	 * dp is 18 px, each item is (1080 - 18) / 3 = 354 px wide.
	 */
	public static int getItemWidth(Context context) {
		return (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 3 * 2f)) / 3;
	}

}
