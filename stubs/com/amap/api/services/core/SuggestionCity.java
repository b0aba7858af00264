// Stand-in for the AMap SDK (not served here): a small working replacement over the platform's
// LocationManager and Geocoder, with only the members that the project calls.
package com.amap.api.services.core;

/** A city where the keyword has results; the Geocoder gives none, so no list holds one. */
public class SuggestionCity {
}
