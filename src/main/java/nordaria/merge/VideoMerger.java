/*
 * Holds a context and a fresh MergeTask config, and defines the merge listener with its numeric
 * result codes.
 */
package nordaria.merge;

import android.content.Context;

/**
 * 视频添加水印类
 */
public class VideoMerger {
	
	public VideoMerger(Context context){
		this.context = context;
		this.config = new MergeTask.MergeConfig();
	}
	
	MergeTask.MergeConfig config;
	Context context;


	public interface MergeListener{
		int code_merge_succeed = 0;
		int code_param_is_null = 1;
		int code_create_texture_fail = 2;
		int code_merge_fail = 3;
		int code_init_encoder_fail = 4;
		int code_init_mediamuxer_fail = 5;
		void onProgress(float process);
		void onFinish(int code);
	}
}
