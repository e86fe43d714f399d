/*
 * Plain holder for the feature list that a connected service reports.
 */
package apiclient;

import availability.ApiFeature;

/** What a connected service reports about itself: the features it offers. */
public class ConnectionInfo {

    public ApiFeature[] features;
}
