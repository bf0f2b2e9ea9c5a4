package com.d2.client.user;

import com.d2.core.client.Country;

import java.io.Serializable;

/**
 * Stand-in for the platform's postal address.
 */
public class Address implements Serializable {

    private String m_addr1 = "";
    private String m_addr2 = "";
    private String m_city = "";
    private String m_state = "";
    private String m_postalCode = "";
    private Country m_country = Country.UNKNOWN;

    public String getAddr1() {
        return m_addr1;
    }

    public void setAddr1(String addr1) {
        m_addr1 = addr1;
    }

    public String getAddr2() {
        return m_addr2;
    }

    public void setAddr2(String addr2) {
        m_addr2 = addr2;
    }

    public String getCity() {
        return m_city;
    }

    public void setCity(String city) {
        m_city = city;
    }

    public String getState() {
        return m_state;
    }

    public void setState(String state) {
        m_state = state;
    }

    public String getPostalCode() {
        return m_postalCode;
    }

    public void setPostalCode(String postalCode) {
        m_postalCode = postalCode;
    }

    public Country getCountry() {
        return m_country;
    }

    public void setCountry(Country country) {
        m_country = country;
    }
}
