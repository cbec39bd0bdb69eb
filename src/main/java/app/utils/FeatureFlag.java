/*
 * Defines switchable features, each with a key and a default, and decides whether each is on.
 * Overrides are parsed when the class loads into one shared map, first from the policy setting and
 * then from the "3t.featureFlags" system property, so a property value replaces a policy value for
 * the same key. isEnabled() also gates TEAM_SHARING on settings and license state before
 * delegating to isEnabled(boolean), which yields the override if present, else the default.
 */
package app.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import t3.common.license.License;
import t3.common.license.LicenseManager;
import t3.utils.policy.PolicyUtil;
import t3.utils.settings.AiSettingsAccess;

/**
 * A feature flag used to enable/disable functionality under development. 
 *
 * Flag values can be overridden by policy settings and by a system property
 * holding comma separated key=value pairs, e.g.
 *
 *  		starredItems=true,itemLabels=true
 */

public enum  FeatureFlag {
  STARRED_ITEMS( "starredItems", false ),
  ITEM_ANNOTATIONS( "itemAnnotations", true ),
  ITEM_ALIASES( "itemAliases", true ),
  ITEM_LABELS( "itemLabels", false ),
	INTELLISHELL_MULTI_SCRIPT_MODE( "imsm", false ), 
	TEAM_SHARING( "ts", true ),
	TEAM_SHARING_COPY_CONNECTION_PASSWORD( "tsCopyPassword", false ),
	BOOKMARK_MANAGER_TAB( "bmt", true ),
	SHAREABLE_TASKS( "st", false ),
	MONGODB_OIDC( "oidc", true ), 
	ROBO( "robo", false ) ,
	AUTOMATION_ACCESSIBILITY("accessibility", false)
	;

  private static final Map<String, Boolean> flagValues = new HashMap<>();

  private final String flagKey;
  private final boolean defaultValue;

  static {
    init();
  }

  /**
   * A repeat call re-parses both sources into the same map without clearing it, so a key dropped
   * from a source keeps its earlier value.
   */
  public static void init(){
    parseFlags( TextUtils.nullToEmpty( PolicyUtil.getFeatureFlags() ) );
    parseFlags( TextUtils.nullToEmpty( System.getProperties().getProperty( "3t.featureFlags" ) ) );    
  }

  private static void parseFlags( String flagValue ){
    Arrays.stream( flagValue.split( "," ) ).filter( Predicate.not( String::isBlank ) )
      .forEach( keyVal -> {
        // Limit 2 keeps any further '=' in the value; entries without '=' are skipped, keys are
        // not trimmed, and any value other than "true" in any case becomes false, e.g. "ts=yes"
        // disables.
        final String[] flagPair = keyVal.split( "=", 2 );
        if( flagPair.length == 2 ){ flagValues.put( flagPair[0], Boolean.valueOf( flagPair[1] ) ); }
      } );
  }

  FeatureFlag( String flagKey, boolean defaultValue ){
    this.flagKey = flagKey;
    this.defaultValue = defaultValue;
  }

  public boolean isEnabled(){
    if( this.equals( TEAM_SHARING ) ){
			License featureLicense = LicenseManager.getInstance().getLicense();
			boolean licenseEnabled = AiSettingsAccess.getInstance().isEnabled() && LicenseState.hasFeature( Feature.TEAM_SHARING ) && featureLicense != null && featureLicense.isValid();
			return isEnabled( licenseEnabled );
    }
    else{
      return isEnabled( true );
    }
  }

  public boolean isEnabled( boolean isLicensed ){
    // A policy ban on team sharing or a false license result wins over any configured override.
    if( ( this.equals( TEAM_SHARING ) && PolicyUtil.isTeamSharingDisabled() ) || !isLicensed ){
      return false;
    }
    else{ 
      if( flagValues.containsKey( flagKey ) ){
        return flagValues.get( flagKey );  // an explicitly configured value overrides the default
      }
      else{
        return defaultValue;
      }
    }
  }
}
