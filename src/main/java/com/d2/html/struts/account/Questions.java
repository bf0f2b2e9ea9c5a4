/*
 * Represents a security question with four answer choices and a correct answer, and keeps each
 * constructed instance in a static map keyed by id. Only the id survives serialization;
 * readResolve swaps a deserialized copy for the registered instance with that id, and getByInt
 * does the same lookup.
 */
package com.d2.html.struts.account;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 安全问题
 *
 */
public class Questions implements Serializable {

    /**
     * 用于查询的编号
     */
    private final String m_id;

    private transient final String m_question;
    private transient final String m_answer_a;
    private transient final String m_answer_b;
    private transient final String m_answer_c;
    private transient final String m_answer_d;
    private transient final String m_answer_right;

    /**
     * Constructing a second question with an id already in the map replaces the earlier entry.
     */
    private static final transient HashMap<String, Questions> m_byId = new HashMap<String, Questions>();

    /**
     * @param id
     * @param question
     * @param answer_a
     * @param answer_b
     * @param answer_c
     * @param answer_d
     * @param answer_right
     */
    private Questions(String id, String question, String answer_a, String answer_b, String answer_c, String answer_d, String answer_right) {
        super();
        m_id = id;
        m_question = question;
        m_answer_a = answer_a;
        m_answer_b = answer_b;
        m_answer_c = answer_c;
        m_answer_d = answer_d;
        m_answer_right = answer_right;
        m_byId.put(m_id, this);
    }

    /**
     * @return the id
     */
    public final String getId() {
        return m_id;
    }

    private Object readResolve() {
        // Returns null when no question with this id has been constructed in the receiving JVM.
        return m_byId.get(m_id);
    }

    /**
     * @param id
     */
    public static final Questions getByInt(String id) {
        return m_byId.get(id);
    }

}
