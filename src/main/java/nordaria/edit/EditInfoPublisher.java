package nordaria.edit;

import nordaria.bus.RxBus;

/**
 * Description: 发布制作参数(如音量、文字)的变化, 订阅者用 RxBus.getInstance().toObservable(类型) 接收
 */
public class EditInfoPublisher {

    private static final EditInfoPublisher INSTANCE = new EditInfoPublisher();

    public static EditInfoPublisher getInstance() {
        return INSTANCE;
    }

    public void publish(Object editInfo) {
        RxBus.getInstance().post(editInfo);
    }
}
