/*
 * Serializable event base whose getAction names its broadcast action.
 */
package nordaria.event2;

import java.io.Serializable;

public abstract class EventAction implements Serializable{
    public  abstract String getAction();
}
