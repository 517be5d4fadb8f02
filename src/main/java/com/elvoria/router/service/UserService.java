/*
 * User, plan and advertiser ids, the advertiser name, and storing a Reyun user id.
 */
package com.elvoria.router.service;

/**
 * User module service.
 */
public interface UserService {

    String getUserId();

    void saveReyunUserId(String userId);

    String getUserPlanId();

    String getAdvertiserId();

    String getAdvertiserName();
}
