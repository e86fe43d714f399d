/*
 * Session contract: attach a DiscountTask with ids, then query readiness, count and pending ids.
 */
package app.map.state;

import java.util.Set;

import discount.DiscountTask;

public interface MapSession {

    void setTag(String tag);


    void attach(DiscountTask task, Set ids);


    boolean isReady();

    void reset();

    int getCount();


    Set getPending();
}
