package nordaria.store;

import com.dalneno.videopaper.activity.diymake.DiyMakeEditInfo;

import nordaria.bus.RxBus;

/**
 * The DIY edit settings last saved by the preview screen. Each save is also sent on the RxBus,
 * where the DIY make screen takes the new settings.
 */
public class EditInfoStore {

    private static EditInfoStore instance;

    private DiyMakeEditInfo editInfo;

    public static synchronized EditInfoStore getInstance() {
        if (instance == null) {
            instance = new EditInfoStore();
        }
        return instance;
    }

    public void save(DiyMakeEditInfo editInfo) {
        if (editInfo == null) {
            return;
        }
        this.editInfo = editInfo;
        RxBus.getInstance().post(editInfo);
    }

    public DiyMakeEditInfo get() {
        return editInfo;
    }
}
