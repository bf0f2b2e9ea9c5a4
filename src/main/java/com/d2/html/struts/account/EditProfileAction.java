/*
 * Shows and edits the signed-in user's profile through one Struts action. A plain request loads
 * the account for the session's user id and copies its fields into the form, or blanks the form if
 * there is none. A request with "button1" set validates mobile, birth date, zip and messager, then
 * checks the nickname, and only if all of these pass writes the form back onto the MasterAccount
 * and saves it. All steps add to one shared ActionMessages instance: if it is empty after a submit
 * the forward is "confirm-profile", otherwise "success". Both paths end by publishing the messages
 * and the request URI as request attributes.
 */
package com.d2.html.struts.account;

import com.d2.client.user.Account;
import com.d2.client.user.AccountCategory;
import com.d2.client.user.AccountServiceSngl;
import com.d2.client.user.Address;
import com.d2.client.user.BirthDate;
import com.d2.client.user.Interest;
import com.d2.client.user.MasterAccount;
import com.d2.client.user.Messager;
import com.d2.client.user.NameSpaceId;
import com.d2.client.user.NickName;
import com.d2.client.user.Occupation;
import com.d2.client.user.PhoneNumber;
import com.d2.client.user.UserException;
import com.d2.client.validation.ValidationErrorContainer;
import com.d2.client.validation.ValidationException;
import com.d2.client.validation.ValidationField;
import com.d2.core.client.Country;
import com.d2.core.client.service.ServiceException;
import com.d2.html.struts.ActionMessageRegistry;
import com.d2.html.struts.StrutsPageUtils;
import com.d2.html.struts.reg.RegErrorProcessorRegistry;
import com.d2.serv.validation.ValidationRuleSet;
import com.d2.serv.validation.ValidationRuleSetFactory;
import com.d2.serv.validation.nickname.NickNameValidator;
import com.d2.util.StringUtils;
import com.d2.web.core.account.AccountBuilder;
import com.d3.web.WebProperties;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;

public class EditProfileAction
    extends Action
{
    private static final Log LOG = LogFactory.getLog(EditProfileAction.class);

    /**
     * A non-null forward from the base class is returned as is and skips all profile handling;
     * otherwise the page defaults to "success".
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                 HttpServletResponse response)
            throws Exception
    {
        ActionForward forward = super.execute(mapping, form, request, response);

        if (forward != null)
        {
            return forward;
        }

        DynaActionForm dynaActionForm = (DynaActionForm)form;

        forward = mapping.findForward("success");
        ActionMessages actionMessages = new ActionMessages();

        if (!StringUtils.isEmpty(dynaActionForm.getString("button1")))
        {
            // Resets the submit marker so a later request that reuses this form bean is not
            // treated as another submit.
            dynaActionForm.set("button1", "");

            p_handleSubmit(request, dynaActionForm, actionMessages);

            // p_handleSubmit adds to this same instance, so an empty set means every check passed
            // and the update raised no handled error.
            if (actionMessages.isEmpty())
            {
                forward = mapping.findForward("confirm-profile");
            }
        }
        else
        {

            p_displayInfo(request, dynaActionForm, actionMessages);
        }

        // Runs on both the submit and the display paths, so the page always receives its messages
        // and the URL to post back to.
        p_initPageVars(request, dynaActionForm, actionMessages);

        return forward;
    }

    /**
     * Blanks all twelve profile fields; used when the session user has no account to show.
     */
    private void p_clearForm(DynaActionForm dynaActionForm)
    {
        dynaActionForm.set("nickname", "");
        dynaActionForm.set("mobile", "");
        dynaActionForm.set("birth_month", "");
        dynaActionForm.set("birth_day", "");
        dynaActionForm.set("birth_year", "");
        dynaActionForm.set("address_1", "");
        dynaActionForm.set("address_zip", "");
        dynaActionForm.set("address_2", "");
        dynaActionForm.set("city", "");
        dynaActionForm.set("messager", "");
        dynaActionForm.set("occupation", "");
        dynaActionForm.set("interest", "");
    }
    
    /**
     * Copies the account into the form; when the mobile, address, messager, occupation or interest
     * part is missing, the matching field is set to null.
     */
    private void p_fillForm(DynaActionForm dynaActionForm, MasterAccount account)
    {
        dynaActionForm.set("nickname", account.getNickName().getName());
        dynaActionForm.set("mobile", account.getMobilePhone()!=null?account.getMobilePhone().getNumber():null);
        // With no stored birth date, the form defaults to 1 January 2000 so the date selectors
        // still show a value.
        if(account.getBirthDate()==null){
        	dynaActionForm.set("birth_month", "1");
            dynaActionForm.set("birth_day", "1");
            dynaActionForm.set("birth_year", "2000");
        }else{
            // The offsets turn a zero-based month and a year counted from 1900 into calendar
            // values, e.g. month 2 and year 95 become 3 and 1995.
            dynaActionForm.set("birth_month", String.valueOf(account.getBirthDate().getDate().getMonth()+1));
            dynaActionForm.set("birth_day", String.valueOf(account.getBirthDate().getDate().getDate()));
            dynaActionForm.set("birth_year", String.valueOf(account.getBirthDate().getDate().getYear()+1900));
        }

        dynaActionForm.set("address_1", account.getAddress()!=null?account.getAddress().getAddr1():null);
        dynaActionForm.set("address_zip", account.getAddress()!=null?account.getAddress().getPostalCode():null);
        dynaActionForm.set("address_2", account.getAddress()!=null?account.getAddress().getAddr2():null);
        dynaActionForm.set("city", account.getAddress()!=null?account.getAddress().getCity():null);
        
        dynaActionForm.set("messager", account.getMessager()!=null?account.getMessager().getValue():null);
        dynaActionForm.set("occupation", account.getOccupation()!=null?account.getOccupation().getName():null);
        dynaActionForm.set("interest", account.getInterest()!=null?account.getInterest().getName():null);
    }

    /**
     * The four field checks add to and return the instance they receive, so their errors reach the
     * caller; the nickname check and the save run only when those checks added nothing.
     */
    private void p_handleSubmit(HttpServletRequest request, DynaActionForm dynaActionForm, ActionMessages actionMessages)
            throws ServiceException
    {
        actionMessages = p_doVerification(request, dynaActionForm, actionMessages);

        if (actionMessages.isEmpty())
        {
            updateProfile(request, dynaActionForm, actionMessages);
        }
    }
    /**
     * All four checks run without stopping early, so every field error is reported in one
     * response; each error goes under "errors" and under the field's own key.
     */
    private ActionMessages p_doVerification(HttpServletRequest request, DynaActionForm dynaActionForm,
                                            ActionMessages actionMessages)
    {
    	actionMessages = checkMobile(dynaActionForm, actionMessages);
    	actionMessages = checkBirth(dynaActionForm, actionMessages);
    	actionMessages = checkZip(dynaActionForm, actionMessages);
    	actionMessages = checkMessage(dynaActionForm, actionMessages);

        return actionMessages;
    }
    
    /**
     * Table index is the month number 1 to 12; index 0 holds 0, so month "0" fails for any
     * positive day.
     */
    private ActionMessages checkBirth(DynaActionForm dynaActionForm,ActionMessages actionMessages)
    {
    	String year = StringUtils.nullable(dynaActionForm.getString("birth_year"));
    	String month = StringUtils.nullable(dynaActionForm.getString("birth_month"));
    	String day = StringUtils.nullable(dynaActionForm.getString("birth_day"));
    	int [] months={0,31,28,31,30,31,30,31,31,30,31,30,31};
    	
    	try
    	{
    	// February gets 29 days only in leap years of the submitted year.
    	if(isLeapYear(Integer.parseInt(year)))
    		months[2]=29;
    	
    	// Example: 2001-02-29 is not a leap year, so months[2] is 28 and 29 > 28 adds the error;
    	// month "13" overruns the table and lands in the catch below.
    	if(Integer.parseInt(day)>months[Integer.parseInt(month)])
    	{
    		actionMessages.add("errors", ActionMessageRegistry.BIRTH_INVALID);
    		actionMessages.add("birth_month", ActionMessageRegistry.BIRTH_INVALID);
    	}
    	}
    	catch (NumberFormatException | ArrayIndexOutOfBoundsException e)
    	{
    		actionMessages.add("errors", ActionMessageRegistry.BIRTH_INVALID);
    		actionMessages.add("birth_month", ActionMessageRegistry.BIRTH_INVALID);
    	}

    	return actionMessages;
    }
    
    /**
     * Operator precedence groups this as (divisible by 4 and not by 100) or divisible by 400: 1900
     * is not a leap year, 2000 and 2024 are.
     */
    private boolean isLeapYear(int year)
    {
    	boolean result=false;
    	
    	if((year%4==0) && (year%100 !=0) || (year%400==0))
    		result=true;
    	
    	return result;
    }
    
    /**
     * The field is optional; the 30 limit counts bytes in the platform default encoding, not
     * characters, so multi-byte text reaches it sooner.
     */
    private ActionMessages checkMessage(DynaActionForm dynaActionForm,ActionMessages actionMessages)
    {
    	String messager = StringUtils.nullable(dynaActionForm.getString("messager"));    	
    	if(!messager.equals(""))
    	{
    		if((messager.getBytes().length)>30)
    		{
    			actionMessages.add("errors", ActionMessageRegistry.MESSAGER_TOO_LONG);
    			actionMessages.add("messager", ActionMessageRegistry.MESSAGER_TOO_LONG);
			}
    			
    	}
    	return actionMessages;
    }
    
    /**
     * An optional zip must parse as a whole number and be exactly 6 characters long; both failures
     * give ZIP_INVALID.
     */
    private ActionMessages checkZip(DynaActionForm dynaActionForm,ActionMessages actionMessages)
    {
        String address_zip = StringUtils.nullable(dynaActionForm.getString("address_zip"));
        try
        {
            if (!address_zip.equals(""))
            {
                // The parsed value is discarded; parsing only serves to throw for non-numeric
                // text, which the catch turns into the zip error.
                Long.parseLong(address_zip);
            }
            if (!address_zip.equals(""))
            {
                // Example: "10001" parses but has 5 characters, so it is rejected.
                if(address_zip.length()!=6)
                {
                    actionMessages.add("errors", ActionMessageRegistry.ZIP_INVALID);
                    actionMessages.add("address_zip", ActionMessageRegistry.ZIP_INVALID);
                }
            }
        }
        catch (Exception e)
        {
            LOG.info(e);
            actionMessages.add("errors", ActionMessageRegistry.ZIP_INVALID);
            actionMessages.add("address_zip", ActionMessageRegistry.ZIP_INVALID);
        }
        return actionMessages;
    	
    }


    /**
     * Same pattern as the zip check: an optional mobile must parse as a whole number and have
     * exactly 11 characters.
     */
    private ActionMessages checkMobile(DynaActionForm dynaActionForm,ActionMessages actionMessages)
    {
        String mobile = StringUtils.nullable(dynaActionForm.getString("mobile"));

        try
        {
            if (!mobile.equals("")){
            Long.parseLong(mobile);}

            if (!mobile.equals(""))
            {	
                if(mobile.length()!=11)
                {   
                    actionMessages.add("errors", ActionMessageRegistry.MOBILE_INVALID);
                    actionMessages.add("mobile", ActionMessageRegistry.MOBILE_INVALID);
                }
            }
        }
        catch (Exception e)
        {
            LOG.info(e);
            actionMessages.add("errors", ActionMessageRegistry.MOBILE_INVALID);
            actionMessages.add("mobile", ActionMessageRegistry.MOBILE_INVALID);
        }

        return actionMessages;
    }

    /**
     * Enforces a 40-byte limit on any non-empty nickname; availability and the nickname rules are
     * checked only when "editnickname" is "yes".
     */
    private ActionMessages checkNickName(HttpServletRequest request,DynaActionForm dynaActionForm,ActionMessages actionMessages)
        throws ServiceException
    {
        String nickname = StringUtils.nullable(dynaActionForm.getString("nickname"));
        String editnickname = StringUtils.nullable(dynaActionForm.getString("editnickname"));
        ValidationErrorContainer container = new ValidationErrorContainer();
        
        if(!nickname.equals(""))
        {
            if((nickname.getBytes().length)>40)
            {
                actionMessages.add("errors", ActionMessageRegistry.NICKNAME_TOO_LONG);
                actionMessages.add("nickname", ActionMessageRegistry.NICKNAME_TOO_LONG);
            }
        }             
        
        
        if (editnickname.equals("yes"))
        {
            try
            {
                // Looks the nickname up in the default namespace; no match means the name is free,
                // and the main-category nickname rules are then applied.
                Account account = AccountServiceSngl.get().getAccount(new NickName(NameSpaceId.DEFAULT_NS, nickname));
                if(account == null)
                {
                    ValidationRuleSet ruleSet = ValidationRuleSetFactory.getByAccountCategory(AccountCategory.MAIN);
                    NickNameValidator validator = ruleSet.getNickNameValidator();
                    validator.validate(new NickName(NameSpaceId.DEFAULT_NS,nickname));
                    // Returns straight away when the free name passes the rules, since nothing was
                    // collected in the container.
                    return actionMessages;
                }
                else if(!account.getNickName().getName().equals(""))
                {
                    actionMessages.add("pageerror", ActionMessageRegistry.PAGE_ERROR);
                    actionMessages.add("errors", ActionMessageRegistry.NICKNAME_IN_USE);
                    actionMessages.add("nickname", ActionMessageRegistry.NICKNAME_IN_USE);
                }
            }
            catch(ValidationException ex)
            {
                 // Rule failures reported against SCREENNAME are relabelled as NICKNAME before
                 // merging, so they attach to this form's nickname field.
                 ex.getValidationErrorContainer().changeValidationFieldName(ValidationField.SCREENNAME,ValidationField.NICKNAME);
                 container.addAll(ex.getValidationErrorContainer());
            }
            catch(Exception e)
            {
                LOG.info(e);
            }
        }

        // Turns any collected rule failures into messages under "errors"; an empty container
        // leaves the messages as they were.
        actionMessages = StrutsPageUtils.convertVEC2AM(actionMessages,container,"errors",new RegErrorProcessorRegistry());

        return actionMessages;
    }

    private void updateProfile(HttpServletRequest request, DynaActionForm dynaActionForm, ActionMessages actionMessages)
            throws ServiceException
    {   
        // The nickname is checked only now, after the field checks have passed, and its errors
        // also block the save.
        actionMessages = checkNickName(request,dynaActionForm,actionMessages);

        if (actionMessages.isEmpty())
        {
            WebProperties props = WebProperties.get(request);             
            String editnickname = StringUtils.nullable(dynaActionForm.getString("editnickname"));
            String nickname = StringUtils.nullable(dynaActionForm.getString("nickname"));
            String mobile = StringUtils.nullable(dynaActionForm.getString("mobile"));
            String birth_month = StringUtils.nullable(dynaActionForm.getString("birth_month"));
            String birth_day = StringUtils.nullable(dynaActionForm.getString("birth_day"));
            String birth_year = StringUtils.nullable(dynaActionForm.getString("birth_year"));
            String address_1 = StringUtils.nullable(dynaActionForm.getString("address_1"));
            String address_zip = StringUtils.nullable(dynaActionForm.getString("address_zip"));
            String address_2 = StringUtils.nullable(dynaActionForm.getString("address_2"));
            String city = StringUtils.nullable(dynaActionForm.getString("city"));
            String messager = StringUtils.nullable(dynaActionForm.getString("messager"));
            String occupation = StringUtils.nullable(dynaActionForm.getString("occupation"));
            String interest = StringUtils.nullable(dynaActionForm.getString("interest"));

            try
            {
                // Loads the session user's account and treats it as a MasterAccount for the
                // profile setters.
                MasterAccount masterAccount = (MasterAccount)AccountServiceSngl.get().getAccount(props.getUserId());

                // The nickname is replaced only when the user chose to edit it; every other
                // profile field below is overwritten from the form, blanks included.
                if (editnickname.equals("yes"))
                {
                    masterAccount.setNickName(new NickName(NameSpaceId.DEFAULT_NS, nickname));
                }
                masterAccount.setMobilePhone(new PhoneNumber(mobile));
                
                // The birth parts are passed under the same keys the form uses, for AccountBuilder
                // to build the date from.
                Map<String, String> birthFields = new HashMap<String, String>();
                birthFields.put("birth_month", birth_month);
                birthFields.put("birth_day", birth_day);
                birthFields.put("birth_year", birth_year);
                BirthDate birthday = AccountBuilder.makeBirthDate(birthFields);
                masterAccount.setBirthDate(birthday);
                
                Address address = new Address();
                address.setAddr1(address_1);
                address.setAddr2(address_2);
                address.setCity(city);
                // The country is always set to Country.CN whatever the user entered.
                address.setCountry(Country.CN);
                address.setPostalCode(address_zip);
                masterAccount.setAddress(address);
                
                masterAccount.setMessager(new Messager(messager));
                masterAccount.setOccupation(new Occupation(occupation));
                masterAccount.setInterest(new Interest(interest));
                
                AccountServiceSngl.get().updateAccount(masterAccount); 
                
            }
            catch (ValidationException ve)
            {
                LOG.info(ve);
                actionMessages.add("pageerror", ActionMessageRegistry.PAGE_ERROR);
                StrutsPageUtils.convertVEC2AM(actionMessages, ve.getValidationErrorContainer(), "errors");
            }
            catch (UserException e)
            {
                LOG.info(e);
                // A nickname conflict at save time gets the same three messages as checkNickName;
                // any other user error gets only the generic page error.
                if(e.equals(UserException.NICKNAME_IN_USE))
                {
                    actionMessages.add("pageerror", ActionMessageRegistry.PAGE_ERROR);
                    actionMessages.add("errors", ActionMessageRegistry.NICKNAME_IN_USE);
                    actionMessages.add("nickname", ActionMessageRegistry.NICKNAME_IN_USE);
                }
                else
                {
                    actionMessages.add("pageerror", ActionMessageRegistry.GENERIC_ERROR);
                }
            }
        }   
    }

    /**
     * Publishes the messages as "ACTION_MESSAGES" and the current URI as "submitURL" so the page
     * posts back to this action.
     */
    private void p_initPageVars(HttpServletRequest request, DynaActionForm dynaActionForm, ActionMessages actionMessages)
    {
        request.setAttribute("ACTION_MESSAGES", actionMessages);
        request.setAttribute("submitURL", request.getRequestURI());
    }

    /**
     * Fills the form for display and sets "hasNickName" to the current nickname, or to an empty
     * string when there is no account.
     */
    private void p_displayInfo(HttpServletRequest request, DynaActionForm dynaActionForm, ActionMessages actionMessages)
    {
        WebProperties props = WebProperties.get(request);

        try
        {
            Account account = AccountServiceSngl.get().getAccount(props.getUserId());
            
            if (account == null){
                p_clearForm(dynaActionForm);
                request.setAttribute("hasNickName","");
            }else{
            	p_fillForm(dynaActionForm, (MasterAccount)account);
                request.setAttribute("hasNickName",account.getNickName().getName());
            }
        }
        catch (Exception e)
        {
            LOG.info(e);
            actionMessages.add("pageerror", ActionMessageRegistry.GENERIC_ERROR);
        }
    }
}
