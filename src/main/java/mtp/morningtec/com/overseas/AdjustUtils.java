/*
 * Sends analytics events to Adjust, with each event token read from a string resource of the same
 * name. Callers pass one of these constants to event() for a plain event, and eventRevenue() sends
 * the payment-success token with revenue and an order id attached.
 */
package mtp.morningtec.com.overseas;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.peltevan.utils.ResUtil;

public class AdjustUtils {
    /**
     * Each token is looked up once, while the class is first initialized, and stays fixed after
     * that. A later change to resources or language does not alter these values.
     */
    public static final String BIND_START = ResUtil.getStringToString("bind_start");
    public static final String BIND_EMAIL_SUCCESS = ResUtil.getStringToString("bind_email_success");
    public static final String BIND_FACEBOOK_SUCCESS = ResUtil.getStringToString("bind_facebook_success");
    public static final String BIND_GOOGLE_SUCCESS = ResUtil.getStringToString("bind_google_success");
    public static final String BIND_TWITTER_SUCCESS = ResUtil.getStringToString("bind_twitter_success");
    public static final String UNBIND_START = ResUtil.getStringToString("unbind_start");
    public static final String UNBIND_EMAIL_SUCCESS = ResUtil.getStringToString("unbind_email_success");
    public static final String UNBIND_FACEBOOK_SUCCESS = ResUtil.getStringToString("unbind_facebook_success");
    public static final String UNBIND_GOOGLE_SUCCESS = ResUtil.getStringToString("unbind_google_success");
    public static final String UNBIND_TWITTER_SUCCESS = ResUtil.getStringToString("unbind_twitter_success");
    public static final String LOGIN_START = ResUtil.getStringToString("login_start");
    public static final String LOGIN_FACEBOOK_SUCCESS = ResUtil.getStringToString("login_facebook_success");
    public static final String LOGIN_GOOGLE_SUCCESS = ResUtil.getStringToString("login_google_success");
    public static final String LOGIN_GUEST_SUCCESS = ResUtil.getStringToString("login_guest_success");
    public static final String LOGIN_INHERIT_SUCCESS = ResUtil.getStringToString("login_inherit_success");
    public static final String LOGIN_TWITTER_SUCCESS = ResUtil.getStringToString("login_twitter_success");
    public static final String LOGOUT = ResUtil.getStringToString("ad_logout");
    public static final String PAYMENT_START = ResUtil.getStringToString("payment_start");
    public static final String PAYMENT_SUCCESS = ResUtil.getStringToString("payment_success");
    public static final String SHOW_INHERIT_LOGIN_SCREEN = ResUtil.getStringToString("displays_the_inheritance_code_screen");
    public static final String SHOW_LOGIN_SCREEN = ResUtil.getStringToString("displays_the_login_screen");
    public static final String ENTER_CUSTOMER_SERVICE = ResUtil.getStringToString("enter_customer_service");
    public static final String GET_INHERIT_CODE_SUCCESS = ResUtil.getStringToString("get_inherit_code_success");
    public static final String INITIALIZATION = ResUtil.getStringToString("initialization");
    public static final String SWITCH_LANGUAGE = ResUtil.getStringToString("switch_language");

    /**
     * Builds a new event for every call, with no parameters, and hands it straight to Adjust. The
     * token must be one of the constants above, or another token the Adjust app knows.
     */
    public static void event(String eventToken) {
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    /**
     * Always uses the PAYMENT_SUCCESS token, so revenue is only ever reported on that event. For
     * example, eventRevenue(4.99, "USD", "A1") tracks one payment-success event with 4.99 USD
     * revenue and order id "A1".
     */
    public static void eventRevenue(double price, String currency, String orderId) {
        AdjustEvent event = new AdjustEvent(PAYMENT_SUCCESS);
        event.setRevenue(price, currency);
        event.setOrderId(orderId);
        Adjust.trackEvent(event);
    }
}
