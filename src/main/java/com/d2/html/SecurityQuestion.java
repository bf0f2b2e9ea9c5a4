package com.d2.html;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Typesafe enum for security questions.
 */
public class SecurityQuestion implements Serializable {

    /**
     * Only the id is serialized; the name and description are transient and come back through
     * readResolve.
     */
    private final int m_int;
    /**
     * Both maps must be declared above the Q constants: static initializers run in textual order,
     * and each constructor call writes into them.
     */
    private static final HashMap<Integer, SecurityQuestion> m_byInt = new HashMap<Integer, SecurityQuestion>();
    private final transient String m_description;
    private final transient String m_name;
    private static final HashMap<String, SecurityQuestion> m_byName = new HashMap<String, SecurityQuestion>();

    /**
     * Each constant registers itself in both maps. A repeated id or name replaces the earlier
     * entry in that map.
     */
    public static final SecurityQuestion Q1 = new SecurityQuestion(1, "Q1", "What is your favorite sports?");
    public static final SecurityQuestion Q2 = new SecurityQuestion(2, "Q2", "What is the name of your first school?");
    public static final SecurityQuestion Q3 = new SecurityQuestion(3, "Q3", "Where is\tthe place you usually go for entertainment?");
    public static final SecurityQuestion Q4 = new SecurityQuestion(4, "Q4", "What is your favorite movie?");
    public static final SecurityQuestion Q5 = new SecurityQuestion(5, "Q5", "What is the name\tof your pet?");
    public static final SecurityQuestion Q6 = new SecurityQuestion(6, "Q6", "What is your favorite sports team?");
    public static final SecurityQuestion Q7 = new SecurityQuestion(7, "Q7", "What is your\tfavorite song?");
    public static final SecurityQuestion Q8 = new SecurityQuestion(8, "Q8", "What is your\tfavorite singer?");
    public static final SecurityQuestion Q9 = new SecurityQuestion(9, "Q9", "What is your favorite food?");

    private SecurityQuestion(int i, String name, String description) {
        this.m_int = i;
        m_byInt.put(i, this);
        this.m_description = description;
        this.m_name = name;
        m_byName.put(m_name, this);
    }

    /**
     * Swaps a deserialized copy for the registered instance with the same id, restoring its
     * transient fields. An id with no registered question resolves to null.
     */
    private Object readResolve() {
        return m_byInt.get(m_int);
    }

    public final String getName() {
        return m_name;
    }

    /**
     * Returns the unique id of this question.
     * @return the unique id of this question.
     */
    public final int getInt() {
        return m_int;
    }
    
    /**
     * Returns the question that has the given name.
     * @param name the name for which we wish the question.
     * @return the question with the given name, or null if no question has 
     * such a name.
     */
    public static final SecurityQuestion getByName(String name) {
        return m_byName.get(name);
    }
    
    /**
     * Returns null for an id that no question registered.
     */
    public static final SecurityQuestion getByInt(int id) {
        return m_byInt.get(id);
    }
    
    /**
     * Returns an iterator over the ids of all security questions.
     * @return a sorted iterator over the ids of all security questions.
     */
    public static Iterator<Integer> iterator() {
        // The keys are copied and sorted because HashMap order is unspecified. Removing through
        // this iterator affects only the copy.
        List<Integer> list = new ArrayList<Integer>();
        list.addAll(m_byInt.keySet());
        Collections.sort(list);
        return list.iterator();
    }

    /**
     * Returns true if the given object is a question with the same id as this.
     * @param object the object to compare with this.
     * @return true if the given object is a question with the same id as this.
     */
    public boolean equals(Object object) {
        if (object instanceof SecurityQuestion) {
            // Equality uses only the id; name and description are ignored.
            return this.m_int == (((SecurityQuestion) object).m_int);
        } else {
            return false;
        }
    }
    
    /**
     * Returns a String representation for this object.
     * @return a String representation for this object.
     */
    public String toString() {
        return m_description;
    }
}
