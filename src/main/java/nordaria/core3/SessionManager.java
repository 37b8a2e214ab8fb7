/*
 * Holds a session id equal to the epoch milliseconds at which it was first requested or last
 * renewed; zero marks a session that has not started, and renew replaces the id even before first
 * use.
 */
package nordaria.core3;

/**
 * Description: 统计会话: 进程内第一次取用时开始, 会话号为开始时间(毫秒)
 */
public class SessionManager {

    private final AnalyticsEngine engine;
    private long sessionId;

    public SessionManager(AnalyticsEngine engine) {
        this.engine = engine;
    }

    public synchronized long getSessionId() {
        if (sessionId == 0) {
            sessionId = System.currentTimeMillis();
        }
        return sessionId;
    }

    /** 开始新会话 */
    public synchronized void renew() {
        sessionId = System.currentTimeMillis();
    }

    public AnalyticsEngine getEngine() {
        return engine;
    }
}
