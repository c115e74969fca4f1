// Stand-in for the SMS verification service's event handler (see SMSSDK): overridden to get the events.
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
