package com.d2.client.user;

import java.io.Serializable;
import java.util.Objects;

/**
 * Stand-in for the platform's security question and answer.
 */
public class AccountSecret implements Serializable {

    private String m_question = "";
    private String m_answer = "";

    public AccountSecret() {
    }

    public AccountSecret(String question, String answer) {
        m_question = question;
        m_answer = answer;
    }

    public String getSecretQuestion() {
        return m_question;
    }

    public void setSecretQuestion(String question) {
        m_question = question;
    }

    public String getSecretAnswer() {
        return m_answer;
    }

    public void setSecretAnswer(String answer) {
        m_answer = answer;
    }

    public boolean equals(Object o) {
        return o instanceof AccountSecret && Objects.equals(m_question, ((AccountSecret) o).m_question)
                && Objects.equals(m_answer, ((AccountSecret) o).m_answer);
    }

    public int hashCode() {
        return Objects.hash(m_question, m_answer);
    }
}
