package com.elvoria.common.constants;

/**
 * State of an ad slot; VISIBLE and GONE are used for the banner area.
 */
public enum ADStatus {
    FREE, LOADING, LOADED, SHOWING, ERROR, VISIBLE, GONE
}
