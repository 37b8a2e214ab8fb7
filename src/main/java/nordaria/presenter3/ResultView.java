/*
 * Receives three kinds of result: upgrade information, an AccessFlags item, and a start-end count
 * pair.
 */
package nordaria.presenter3;

import com.dalneno.videopaper.model.AccessFlags;

import nordaria.upgrade.UpgradeInfo;

public interface ResultView {
	void onResultData(UpgradeInfo data);

	void onResultItem(AccessFlags flags);

	void onResultCount(int start, int end);
}
