/*
 * Receives a load's start and then the resulting list of VideoDetail items.
 */
package nordaria.presenter3;

import com.dalneno.corelib.bean.VideoDetail;

import java.util.ArrayList;

public interface ListView2 {
	void onStart();

	void onItems(ArrayList<VideoDetail> data);
}
