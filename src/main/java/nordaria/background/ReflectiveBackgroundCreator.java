/*
 * Creates a BackgroundBase subclass by reflection through its public (Context,
 * BackgroundViewHolder) constructor, so any such class can act as a
 * BackgroundFactory.BackgroundCreator.
 */
package nordaria.background;

import android.content.Context;

import com.baidu.screenlock.background.base.BackgroundBase;
import com.baidu.screenlock.background.viewholder.BackgroundViewHolder;

import nordaria.factory.BackgroundFactory;
import nordaria.log.ErrorLogger;

import java.lang.reflect.InvocationTargetException;

public class ReflectiveBackgroundCreator implements BackgroundFactory.BackgroundCreator {

	private Class<? extends BackgroundBase> backgroundClass;

	public ReflectiveBackgroundCreator(Class<? extends BackgroundBase> backgroundClass) {
		this.backgroundClass = backgroundClass;
	}

	@Override
	public BackgroundBase create(Context context, BackgroundViewHolder viewHolder) {
		BackgroundBase base = null;
		try {
			// getConstructor finds only public constructors with exactly these two parameter
			// types. An exception thrown inside the constructor arrives wrapped in
			// InvocationTargetException.
			base = backgroundClass.getConstructor(Context.class, BackgroundViewHolder.class)
				.newInstance(context, viewHolder);
		} catch (NoSuchMethodException e) {
			ErrorLogger.logError(e);
		} catch (InstantiationException e) {
			ErrorLogger.logError(e);
		} catch (IllegalAccessException e) {
			ErrorLogger.logError(e);
		} catch (InvocationTargetException e) {
			ErrorLogger.logError(e);
		}
		// Null means creation failed and the error was logged; BackgroundFactory.createFor then
		// falls back to WallpaperBackground.
		return base;
	}
}
