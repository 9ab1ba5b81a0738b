/*
 * Spring Data JPA repository that lists the types under a fatherType value and fetches one type by
 * its typename.
 */
package com.jalvirix.repository;

import com.jalvirix.model.Type;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TypeRepository extends JpaRepository<Type, Integer> {
    List<Type> findByFatherType(String fatherType);
    Type findByTypename(String typename);
}
