/*
 * Lists the ad and app-start behaviors that tracking reports, each pairing a readable behavior
 * name with a numeric-string key in public fields.
 */
package com.elvoria.track.constants;

public enum TrackBehavior {

    REQUEST("request", "1001"),
    RESPONSE("response_success", "1006"),
    SHOW("show", "1002"),
    CLOSE("close", "1005"),
    CLICK("click", "1003"),
    ONLINE("online", "1004"),
    START_APP("start_app","1007"),
    START_CALLBACK("start_callback","1008");

    TrackBehavior(String behavior, String behaviorKey) {
        this.behavior = behavior;
        this.behaviorKey = behaviorKey;
    }

    public String behavior;
    public String behaviorKey;
}
