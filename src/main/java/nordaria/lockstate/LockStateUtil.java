package nordaria.lockstate;

public class LockStateUtil {
}
