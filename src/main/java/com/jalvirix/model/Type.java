/*
 * JPA entity for one book category in a two-level tree. A child names its parent by typename in
 * fatherType rather than through a relation, and each category keeps its books in a many-to-many
 * list.
 */
package com.jalvirix.model;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToMany;

@Entity
public class Type {
    @Id
    @GeneratedValue
    private Integer id;
    private String typename;
    /**
     * Holds the parent's typename as text, which is how the child-category lookup finds the
     * children of a given parent.
     */
    private String fatherType;
    private int number;
    /**
     * Kept in a join table, so one book can belong to several categories.
     */
    @ManyToMany
    private List<Book> containBook;

    public Integer getId() {
        return id;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getFatherType() {
        return fatherType;
    }

    public void setFatherType(String fatherType) {
        this.fatherType = fatherType;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<Book> getContainBook() {
        return containBook;
    }

    public void setContainBook(List<Book> containBook) {
        this.containBook = containBook;
    }
}
