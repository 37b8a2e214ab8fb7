/*
 * Wraps a PlaylistDao owned by this presenter for adding, listing and deleting wallpaper items.
 * Adding and listing run on the caller's thread. Deleting runs on TaskExecutor, then notifies the
 * ActionListener on the main thread. loadVideos copies the first page of SubscribeUserStore into
 * the DAO.
 */
package nordaria.presenter3;

import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.model.PlaylistDao;

import nordaria.app.AppGlobals;
import nordaria.common.TaskExecutor;
import nordaria.data.SubscribeUserStore;
import nordaria.presenter3.ActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸列表逻辑
 */

public class WallpaperListPresenter {

	PlaylistDao model;
	ActionListener callback;

	public WallpaperListPresenter(ActionListener callback) {
		model = new PlaylistDao();
		this.callback = callback;
	}

	/**
	 * Runs on the caller's thread and returns insertAll's result.
	 */
	public boolean addVideos(ArrayList<WallpaperItem> models) {
		return model.insertAll(models);
	}

	public List<WallpaperItem> getVideos() {
		return model.queryAll();
	}

	public void deleteVideos(final List<String> ids) {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// Only ids that the DAO can find are deleted. Null or empty input deletes nothing
				// but still triggers the callback.
				if (ids != null && ids.size() > 0) {
					for (String id : ids) {
						if (model.findByVideoId(id) != null) {
							model.deleteByVideoId(id);
						}
					}
				}
				AppGlobals.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						// The callback is optional. It fires once after all deletions.
						if (callback != null) {
							callback.onAction();
						}
					}
				});
			}
		});
	}

	public void loadVideos() {
		List<WallpaperItem> items = SubscribeUserStore.getInstance()
				.getItemsPage(1);
		if(items != null){
			// The page is copied into a new ArrayList because insertAll takes an ArrayList.
			model.insertAll((new ArrayList<WallpaperItem>(items)));
		}
	}
}
