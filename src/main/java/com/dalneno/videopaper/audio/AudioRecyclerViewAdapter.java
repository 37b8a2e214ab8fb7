/*
 * Feeds a RecyclerView with a list of audio tracks, drawing each row's cover, name, artist,
 * collected state, optional top-three rank badge and a scrollable clip-selection track. At most
 * one row is selected, tracked by selectedIndex; tapping a row stores its position and rebinds
 * every row so that only the selected one shows its "use" button and triggers onHolderBound. User
 * actions and playback progress go out through the single AudioEventListener. The list-mutating
 * methods do not notify the RecyclerView themselves; callers follow them with refresh().
 */
package com.dalneno.videopaper.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.videopaper.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.common.EntryNameCodec;
import nordaria.app.AppGlobals;

import java.util.ArrayList;
import java.util.List;

public class AudioRecyclerViewAdapter extends RecyclerView.Adapter<AudioListViewHolder> {
	private Context context;
	/**
	 * Backing list owned by the adapter; addAudios appends to it, so earlier entries stay until
	 * clear() or a remove call.
	 */
	private List<AudioBean> audioList = new ArrayList<AudioBean>();
	
	private AudioEventListener listener = null; 

	/**
	 * Adapter position of the expanded row, or -1 when none; resetViewHolder sets it back to -1
	 * without rebinding.
	 */
	private int selectedIndex = -1;
	
	/**
	 * When true, bindAudioViewHolder badges the rows at positions 0, 1 and 2 as first, second and
	 * third.
	 */
	private boolean showRank = false;
	
	public AudioRecyclerViewAdapter(Context context){

		this.context = context;
	}
	
	public void setListener(AudioEventListener listener) {
		this.listener = listener;
	}

	/**
	 * A null or empty list is ignored, and nothing is notified here.
	 */
	public void addAudios(List<AudioBean> audios){
	    
	    if(audios != null && audios.size() != 0) {
	        audioList.addAll(audios);
	    }
		
	
	}
	
	public void clear() {
	    if(audioList.size() > 0) {
	        audioList.clear();
	    }
	}
	
	/**
	 * Returns null instead of throwing for positions outside 0..size-1.
	 */
	public AudioBean getAudio(int position){
	    return position >= 0 && position < audioList.size() ? audioList.get(position) : null;
	}
	
	/**
	 * List.remove(Object) drops only the first element equal to the argument.
	 */
	public void removeAudio(AudioBean audio){
	    if(audioList != null && audio != null) {
	        audioList.remove(audio);
	    }
	}
	
	/**
	 * Removes only the first entry whose id matches and skips null entries; an unknown id leaves
	 * the list unchanged.
	 */
	public void removeAudioById(int id){
	    if(audioList != null) {
            for(int i = 0; i < audioList.size(); i ++) {
                if(audioList.get(i) != null && id == audioList.get(i).id) {
                    audioList.remove(i);
                    return;
                }
            }
        }
    }
	
	/**
	 * Posts notifyDataSetChanged through AppGlobals.runOnMainThread, so data changes made off the
	 * main thread can be shown with this call.
	 */
	public void refresh(){
		
		AppGlobals.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				AudioRecyclerViewAdapter.this.notifyDataSetChanged();
			}
		});
	}
	
	
/**
 * Puts a row back into its stopped look: play icon, hidden edit and use views, reset track. It
 * clears the selection but does not rebind other rows.
 */
public void resetViewHolder(AudioListViewHolder holder){
        
        selectedIndex = -1;
        holder.playStateIcon.setImageResource(R.drawable.music_play);
        holder.editLayout.setVisibility(View.GONE);
        holder.useText.setVisibility(View.GONE);
        
        holder.trackScrollView.reset();
    }
	

	@Override
	public void onBindViewHolder(final AudioListViewHolder holder,int position) {
		bindAudioViewHolder(holder, position);
	}

	@Override
	public AudioListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createAudioViewHolder(parent, viewType);
	}

	public AudioListViewHolder createAudioViewHolder(ViewGroup parent, int viewType) {
		// Inflated with a null parent, so the layout is not measured against the RecyclerView.
		View view = LayoutInflater.from(context).inflate(R.layout.audio_recycler_item, null);
		return new AudioListViewHolder(view);
	}

	public void bindAudioViewHolder(final AudioListViewHolder holder, final int pos) {
		// The item is read at the holder's current adapter position, while the rank badge below
		// uses the pos argument.
		final int position = holder.getAdapterPosition();
		holder.itemView.setTag(position);

        final AudioBean audio = audioList.get(position);
        bindAudio(audio,holder);

		// Only the selected row shows the use button and is passed to the listener via
		// onHolderBound.
		if(position == selectedIndex){
		    holder.itemLayout.setVisibility(View.VISIBLE);
		    holder.useText.setVisibility(View.VISIBLE);
		    if(listener != null) {
		        listener.onHolderBound(holder);
		    }
		}else{
		    holder.itemLayout.setVisibility(View.VISIBLE);
			holder.editLayout.setVisibility(View.GONE);
			holder.useText.setVisibility(View.GONE);

		}
        if(showRank && pos <= 2) {
        	holder.rankFlag.setVisibility(View.VISIBLE);
        	// pos 2 gets the third badge, pos 1 the second, and pos 0 falls through to the first.
        	holder.rankFlag.setImageResource(2 == pos ? R.drawable.audio_rank_third : 1 == pos ? R.drawable.audio_rank_second : R.drawable.audio_rank_first);
        } else {
        	holder.rankFlag.setVisibility(View.GONE);
        }


		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d("audiodev", "onBindViewHolder:" + audio.name);
				// Selecting a new row rebinds all rows so the old selection collapses; tapping the
				// already selected row does nothing.
				if (selectedIndex != position) {
					selectedIndex = position;
					notifyDataSetChanged();
				}
			}
		});
		
		holder.useText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onAudioSelected(audio);
                }
            }
        });
        
        // Tapping the collect icon reports onAudioRemoved whatever audio.collected currently is.
        holder.collectIcon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onAudioRemoved(audio);
                }
                
            }
        });


	}
	
	@Override
	public int getItemCount() {
		return audioList.size();
	}
	
	/**
	 * Fills one row from an AudioBean whose duration and beginTime are in seconds; the track view
	 * takes milliseconds, hence the ×1000 conversions.
	 */
	private void bindAudio(final AudioBean audio,final AudioListViewHolder holder){
	    
	    String imgUrl = audio.coverUrl;
	    
	    int duration = audio.duration;
	    int beginTime = audio.beginTime;
	    
	    
	    ImageLoader.getInstance().displayImage(imgUrl, holder.coverImage, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
               
            }
            
            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                // A failed load, or a completed load with no bitmap, falls back to the default
                // cover.
                holder.coverImage.setImageResource(R.drawable.music_cover_default);
            }
            
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(loadedImage == null) {
                    holder.coverImage.setImageResource(R.drawable.music_cover_default);
                }
            }
            
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
	    
	    

	    if(audio.collected) {
	        holder.collectIcon.setImageResource(R.drawable.music_collected);
	    }else{
	        holder.collectIcon.setImageResource(R.drawable.music_uncollect);
	    }
	    
	    holder.nameText.setText(audio.name);
        holder.artistText.setText(audio.artist);
        holder.durationText.setText(EntryNameCodec.formatTime(duration));
        holder.playStateIcon.setImageResource(R.drawable.music_play);
        holder.playStateIcon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // A tap on an unselected row acts like tapping the row itself, which selects it.
                if(selectedIndex == -1 || selectedIndex != position) {
                        //模拟item点击
                        holder.itemLayout.performClick();
                    
                    
                }else if(selectedIndex == position){
                    //停止播放
                    if(AudioManager2.getInstance().isDownloaded(audio) && AudioManager2.getInstance().isInDatabase(audio.id)) {
                        //由播放状态切换到停止状态
                        resetViewHolder(holder);
                        if(listener != null) {
                            listener.onPlayStop();
                        }
                    }
                    
                }
                
                Log.d("audiodev", "mSelectedIndex:" + selectedIndex);
                
                    
            }
        });
	    
        holder.downloadProgress.setVisibility(View.GONE);
        int duration_cutMax = AudioManager2.getInstance().getMaxCount(context);
        // Clip length is the smaller of the time left after beginTime and the maximum from
        // getMaxCount; with duration 200, beginTime 10 and a maximum of 30 this gives 30.
        int timeCount = (duration - beginTime) < duration_cutMax ? (duration - beginTime) : duration_cutMax;
        holder.trackScrollView.setDuration(duration * 1000);//ms
        // Shown end is at most 30 s past the start; for a 20 s track end is 20.
        int end = duration < 30 ? duration : 30;
        holder.trackScrollView.setCutDuration(timeCount * 1000);//ms
        holder.trackScrollView.setStartTime(beginTime * 1000);//ms
        if(duration > 30) {
            // Empty width is 22 minus the clip length, clamped at 0; a 15 s clip gives 7 and a 30
            // s clip gives 0. It is only set for tracks longer than 30 s.
            int emptyWidth = 22 - timeCount;
            emptyWidth = emptyWidth < 0 ? 0 : emptyWidth;
            holder.trackScrollView.setEmptyWidth(emptyWidth);
        }
        String beginText = EntryNameCodec.formatTime(beginTime)+context.getResources().getString(R.string.music_begin);
        holder.beginTimeText.setText(beginText);
        holder.endTimeText.setText(EntryNameCodec.formatTime(beginTime+end));
        
        holder.trackScrollView.setOnProgressRunListener(new AudioTrackScrollView.OnProgressRunListener() {
            
            @Override
            public void onTrackStart(int ms) {
                Log.d("audiodev", "onTrackStart:"+ms);
                if(listener != null){
                    listener.onPlayStart();
                }
            }
            
            @Override
            public void onProgressRun(int ms) {
                Log.d("audiodev", "ms:"+ms);
                // Converts ms to seconds, rounding any remainder up: 12300 becomes 12 plus 1,
                // giving 13.
                int msec = ms/1000;
                int msec_ = ms%1000;
                msec = msec_ > 0 ? msec+1 : msec;
                // End label is the new start plus end, capped at duration; with end 30, start 13
                // and duration 40 it shows 40 instead of 43.
                int end_ = end+msec;
                end_ = end_ >= duration ? duration : end_;
                String beginText = EntryNameCodec.formatTime(msec)+context.getResources().getString(R.string.music_begin);
                holder.beginTimeText.setText(beginText);
                holder.endTimeText.setText(EntryNameCodec.formatTime(end_));
                
                if(listener != null){
                    // Sends the rounded start and capped end, both in seconds, to the listener as
                    // the current clip bounds.
                    listener.onProgress(msec,end_);
                }
            }
            
            @Override
            public void onTrackStop() {
                
                
            }
        });
        
	}

	public void setShowRank(boolean showRank) {
		this.showRank = showRank;
	}

}
