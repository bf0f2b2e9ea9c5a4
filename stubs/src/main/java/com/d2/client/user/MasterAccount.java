package com.d2.client.user;

/**
 * Stand-in for the platform's master account: an account with its profile.
 */
public class MasterAccount extends Account {

    private Address m_address;
    private PhoneNumber m_mobilePhone;
    private PhoneNumber m_dayPhone;
    private Messager m_messager;
    private Occupation m_occupation;
    private Interest m_interest;

    public Address getAddress() {
        return m_address;
    }

    public void setAddress(Address address) {
        m_address = address;
    }

    public Address getAddressNonNull() {
        if (m_address == null) {
            m_address = new Address();
        }
        return m_address;
    }

    public PhoneNumber getMobilePhone() {
        return m_mobilePhone;
    }

    public void setMobilePhone(PhoneNumber mobilePhone) {
        m_mobilePhone = mobilePhone;
    }

    public void setDayPhone(PhoneNumber dayPhone) {
        m_dayPhone = dayPhone;
    }

    public Messager getMessager() {
        return m_messager;
    }

    public void setMessager(Messager messager) {
        m_messager = messager;
    }

    public Occupation getOccupation() {
        return m_occupation;
    }

    public void setOccupation(Occupation occupation) {
        m_occupation = occupation;
    }

    public Interest getInterest() {
        return m_interest;
    }

    public void setInterest(Interest interest) {
        m_interest = interest;
    }
}
