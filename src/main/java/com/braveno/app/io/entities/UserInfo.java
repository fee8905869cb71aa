package com.braveno.app.io.entities;

import com.braveno.app.model.User;

public class UserInfo extends Response {
    public boolean newUser;
    public User user;
}
