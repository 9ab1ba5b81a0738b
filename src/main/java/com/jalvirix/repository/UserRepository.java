/*
 * Spring Data JPA repository that finds a user by email or by wechatName, returning null when
 * there is no match.
 */
package com.jalvirix.repository;

import com.jalvirix.model.User;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserRepository extends JpaRepository<User, Integer> {
    User findByEmail(String email);
    User findByWechatName(String wechatName);
}
