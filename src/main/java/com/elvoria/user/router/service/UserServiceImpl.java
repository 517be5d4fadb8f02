/*
 * Implements UserService by forwarding every call unchanged to the matching static UserController
 * method, so each result and each saved user id comes from UserController; this class keeps no
 * state of its own.
 */
package com.elvoria.user.router.service;

import com.elvoria.router.service.UserService;
import com.elvoria.user.control.UserController;

/**
 * 用户模块服务实现
 */
public class UserServiceImpl implements UserService {
    @Override
    public String getUserId() {
        return UserController.getUserId();
    }

    @Override
    public void saveReyunUserId(String userId) {
        UserController.saveReyunUserId(userId);
    }

    @Override
    public String getUserPlanId() {
        return UserController.getUserPlanId();
    }

    @Override
    public String getAdvertiserId() {
        return UserController.getAdvertiserId();
    }

    @Override
    public String getAdvertiserName() {
        return UserController.getAdvertiserName();
    }
}
