package nordaria.functions;

import io.reactivex.functions.Action;

/**
 * Description: 事件流结束时执行的动作(RxJava的Action)
 */
public interface RxAction extends Action {
}
