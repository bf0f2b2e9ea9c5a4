package com.d2.html.struts.reg;

import com.d2.util.Props;
import com.d2.util.PropsFile;
import com.d2.util.StringUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class returns marketing specific registration props by promo id
 * 
 */
public class MarketingProps {
	
  //mapping name of the promoid onto the inclusion path
  private static final String LIGHTREG_INCLUDE = "reg.props.mapping.";
  private static final String HEAVYREG_INCLUDE = "welcome.props.mapping.";
  //this is a second level of mapping, such that we can have the same promo code redirect to
  //to one of the two pages in the reg/heavyreg dir - a or b It would be exactly the same as 
  //the above
  private static final String LIGHTREG_PAGENAME = "reg.pagename.mapping.";
  private static final String HEAVYREG_PAGENAME = "welcome.pagename.mapping.";
  private static final String DEFAULT = "default";
  private static final Log LOG = LogFactory.getLog(MarketingProps.class);
  
  public static final String ENV_PROP_NAME = "reg.props.file";

  // default marketing props file
  public static final String DEF_MARKETING_FILE = "/props/reg/def.properties";

  private PropsFile mprops;
  
  public MarketingProps(){
      // The file path comes from the env property reg.props.file, falling back to
      // DEF_MARKETING_FILE.
      this(new PropsFile(Props.instance().getEnvProps().get(ENV_PROP_NAME, DEF_MARKETING_FILE)));
  }
  
  public MarketingProps(PropsFile props){
      mprops = props;
  }
  
  public String getLightRegInclude(String promoId){
      return p_getProp(promoId, LIGHTREG_INCLUDE);
  }
  
  public String getLightRegPageName(String promoId){
      return p_getProp(promoId, LIGHTREG_PAGENAME);
  }
  
  public String getHeavyRegPageName(String promoId){
      return p_getProp(promoId, HEAVYREG_PAGENAME);
  }

  public String getWelcomeInclude(String promoId){
      return p_getProp(promoId, HEAVYREG_INCLUDE);
  }  

  /**
   * Looks up key plus promo, then key plus "default" if that is empty. For example, promo "spring"
   * with the light include tries "reg.props.mapping.spring", then "reg.props.mapping.default". A
   * null or empty promo uses "default". Promo "no" returns null without any lookup.
   */
  private String p_getProp(String promoId, String key){       
      String promo = DEFAULT;
      String rtVal = null;
      if ( !StringUtils.isEmpty(promoId))
      {
    	  promo = promoId;
      }
      //skip the lookup when the promo is "no"
      if ( !promo.equals("no") )
      {
          StringBuilder buffer = new StringBuilder();
          buffer.append(key).append(promo);
          LOG.debug("looking up :" + buffer.toString());
          rtVal = mprops.get(buffer.toString());
          if ( StringUtils.isEmpty(rtVal) )
          {
             // The builder is cleared and reused. The fallback value can still be null.
             buffer = buffer.delete(0,buffer.length()).append(key).append(DEFAULT);
             rtVal = mprops.get(buffer.toString());
          }
      }
      LOG.debug("The promoid is " + promoId + 
              " The search Criteria is " +  key + 
              " The value is " + rtVal );
      
      return rtVal;
  }

}
