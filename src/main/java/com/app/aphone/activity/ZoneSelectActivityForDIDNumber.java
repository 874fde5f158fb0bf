/*
 * Shows a searchable list of countries, each as a name followed by its dial code in parentheses,
 * and returns the tapped row to the calling activity. Rows come from the string-array resource
 * CountryCodes1. getZoneList, findIsoCode and findDialCode parse its comma-separated entries, and
 * the adapter uses findDialCode to pick a flag drawable for every row. Each edit in the search box
 * rebuilds the shared lists displayedZones, allZones and zoneEntries and binds a fresh
 * ZoneAdapter. Two public static maps hold dial codes keyed by name or by two-letter code and are
 * filled once when the class loads; cancel returns home with flags that depend on whether the
 * screen follows a fresh login.
 */
package com.app.aphone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.aphone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.AppLogger;
import app.util.AppUtils;

/**
 * Activity meant to be started for a result: a row tap ends it with result code 999 and the row
 * text as an extra. The back image and the cancel button finish it without calling setResult, so
 * the caller gets the default cancelled result.
 */
public class ZoneSelectActivityForDIDNumber extends Activity {

	/**
	 * The adapter on this list is replaced, never updated in place: onCreate, every search edit
	 * and ZoneFilter.publishResults each install a new ZoneAdapter.
	 */
	ListView zoneListView;
	/**
	 * Body typeface read in onCreate before the adapter is created; ZoneAdapter.getView also
	 * applies it to every newly inflated row label.
	 */
	Typeface typeface;
	ImageView backImage;
	Button cancelButton;
	/**
	 * Label for an empty list. Its visibility is set in onCreate, on each search edit, in onResume
	 * and in ZoneFilter.publishResults, which also registers it as the ListView's empty view.
	 */
	private TextView noCountryView;

	/**
	 * Loaded from R.string.zone_no_matches_found in onCreate; the code here uses it only as the
	 * first argument of AppLogger.logger.info calls.
	 */
	private String noMatchesText;
	private TextView countrySearchView;
	/**
	 * Most recently installed adapter; reassigned on every rebuild, so older instances are dropped
	 * rather than refreshed.
	 */
	ZoneAdapter zoneAdapter;

	/**
	 * Kept parallel to displayedZones during a search: each kept row is added here in the same
	 * step as it is added to displayedZones, so index i of both lists names the same zone.
	 */
	ArrayList<String> zoneEntries = new ArrayList<String>();
	/**
	 * Rows currently bound to the list. The adapter holds this same list object, not a copy, so
	 * clearing it in the search listener also empties the adapter's data until the new adapter is
	 * set a few lines later.
	 */
	ArrayList<String> displayedZones = new ArrayList<String>();
	/**
	 * Full, unfiltered row list. The search listener filters from it on every non-empty query and
	 * refills it only when the box is cleared, so each query is matched against all rows, not
	 * against the previous result.
	 */
	ArrayList<String> allZones = new ArrayList<String>();

	/**
	 * Maps a country or region name to its dial code with a leading plus, and also a block of
	 * two-letter keys to bare digits. Being static and public, one copy is shared by every
	 * instance and any other class, filled once by the static initializer below.
	 */
	public static Map<String, String> countryDialCodes = new HashMap<String, String>();
	/**
	 * Maps a two-letter code to dial code digits without a plus. Some keys are put twice in the
	 * initializer; HashMap.put keeps the last value, so the final block decides the result for
	 * those keys.
	 */
	public static Map<String, String> isoDialCodes = new HashMap<String, String>();

	static {

		// Runs once when the class is initialized, before any instance exists. Keys are exact
		// strings, so lookups must match case and spacing. Calling toString on a String literal
		// returns the same string.
		countryDialCodes.put("Abkhazia".toString(),
				"+7840".toString());
		countryDialCodes.put("Afghanistan".toString(),
				"+93".toString());
		countryDialCodes.put("Albania".toString(),
				"+355".toString());
		countryDialCodes.put("Algeria".toString(),
				"+213".toString());
		countryDialCodes.put("American Samoa".toString(),
				"+1684".toString());
		countryDialCodes.put("Andorra".toString(),
				"+376".toString());
		countryDialCodes.put("Angola".toString(),
				"+244".toString());
		countryDialCodes.put("Anguilla".toString(),
				"+1264".toString());
		countryDialCodes.put("Antigua and Barbuda".toString(),
				"+1268".toString());
		countryDialCodes.put("Argentina".toString(),
				"+54".toString());
		countryDialCodes.put("Armenia".toString(),
				"+374".toString());
		countryDialCodes.put("Aruba".toString(),
				"+297".toString());
		countryDialCodes.put("Ascension".toString(),
				"+247".toString());
		// Some countries appear only as several keys by region or city, each with its own longer
		// code: "Australia CASEY" maps to "+6112" while "Australia DAVIS" maps to "+6110". There
		// is no plain "Australia" key, so get("Australia") returns null.
		countryDialCodes.put("Australia CASEY".toString(),
				"+6112".toString());
		countryDialCodes.put("Australia CENTRAL EAST REGION".toString(),
				"+612".toString());
		countryDialCodes.put("Australia DAVIS".toString(),
				"+6110".toString());
		countryDialCodes.put("Australia MACQUARIE ISLAND"
				.toString(), "+6113".toString());
		countryDialCodes.put("Australia MAWSON".toString(),
				"+6111".toString());
		countryDialCodes.put("Australia NORTH EAST REGION"
				.toString(), "+617".toString());
		countryDialCodes.put("Australia SOUTH EAST REGION"
				.toString(), "+613".toString());
		countryDialCodes.put(
				"Australian External Territories".toString(), "+672".toString());
		countryDialCodes.put("Austria".toString(),
				"+43".toString());
		countryDialCodes.put("Azerbaijan".toString(),
				"+994".toString());
		countryDialCodes.put("Bahamas".toString(),
				"+1242".toString());
		countryDialCodes.put("Bahrain".toString(),
				"+973".toString());
		countryDialCodes.put("Bangladesh".toString(),
				"+880".toString());
		countryDialCodes.put("Barbados".toString(),
				"+1246".toString());
		countryDialCodes.put("Barbuda".toString(),
				"+1268".toString());
		countryDialCodes.put("Belarus".toString(),
				"+375".toString());
		countryDialCodes.put("Belgium".toString(),
				"+32".toString());
		countryDialCodes.put("Belize".toString(),
				"+501".toString());
		countryDialCodes.put("Benin".toString(),
				"+229".toString());
		countryDialCodes.put("Bermuda".toString(),
				"+1441".toString());
		countryDialCodes.put("Bhutan".toString(),
				"+975".toString());
		countryDialCodes.put("Bolivia".toString(),
				"+591".toString());
		countryDialCodes
				.put("Bosnia and Herzegovina".toString(),
						"+387".toString());
		countryDialCodes.put("Botswana".toString(),
				"+267".toString());
		countryDialCodes.put("Brazil".toString(),
				"+55".toString());
		countryDialCodes.put(
				"British Indian Ocean Territory".toString(), "+246".toString());
		countryDialCodes.put("British Virgin Islands".toString(),
				"+1284".toString());
		countryDialCodes.put("Brunei".toString(),
				"+673".toString());
		countryDialCodes.put("Bulgaria".toString(),
				"+359".toString());
		countryDialCodes.put("Burkina Faso".toString(),
				"+226".toString());
		countryDialCodes.put("Burundi".toString(),
				"+257".toString());
		countryDialCodes.put("Cambodia".toString(),
				"+855".toString());
		countryDialCodes.put("Cameroon".toString(),
				"+237".toString());
		// Canada is also split: city names first, then names that carry the code in parentheses.
		// No plain "Canada" key exists, so a lookup of that exact name returns null.
		countryDialCodes.put("Canada ALBERTA".toString(),
				"+1587".toString());
		countryDialCodes.put("Canada CALGARY".toString(),
				"+1403".toString());
		countryDialCodes.put("Canada EDMONTON".toString(),
				"+1780".toString());
		countryDialCodes.put("Canada GATINEAU".toString(),
				"+1819".toString());
		countryDialCodes.put("Canada HALIFAX".toString(),
				"+1902".toString());
		countryDialCodes.put("Canada LONDON".toString(),
				"+1519".toString());
		countryDialCodes.put("Canada MISSISSAUGA".toString(),
				"+1905".toString());
		countryDialCodes.put("Canada MONTREAL".toString(),
				"+1514".toString());
		countryDialCodes.put("Canada OTTAWA".toString(),
				"+1613".toString());
		countryDialCodes.put("Canada QUEBEC CITY".toString(),
				"+1581".toString());
		countryDialCodes.put("Canada SASKATOON".toString(),
				"+1306".toString());
		countryDialCodes.put("Canada SAULT STE. MARIE"
				.toString(), "+1705".toString());
		countryDialCodes.put(
				"Canada SPECIALIZED TELECOM SERVICES".toString(), "+1600".toString());
		countryDialCodes.put("Canada ST. JOHN".toString(),
				"+1506".toString());
		countryDialCodes.put("Canada ST. JOHN'S".toString(),
				"+1709".toString());
		countryDialCodes.put("Canada TERREBONE".toString(),
				"+1450".toString());
		countryDialCodes.put("Canada THUNBER BAY".toString(),
				"+1807".toString());
		countryDialCodes.put("Canada TORONTO".toString(),
				"+1647".toString());
		countryDialCodes.put("Canada VANCOUVER".toString(),
				"+1237".toString());
		countryDialCodes.put("Canada VICTORIA".toString(),
				"+1250".toString());
		countryDialCodes.put("Canada WINNIPEG".toString(),
				"+1204".toString());
		countryDialCodes.put("Canada YELLOWKNIFE".toString(),
				"+1867".toString());
		countryDialCodes.put("Canada ONTARIO".toString(),
				"+1437".toString());
		countryDialCodes.put("Canada British Columbia".toString(),
				"+1236".toString());
		countryDialCodes.put(
				"Canada Nova Scotia and Prince Edward Island".toString(), "+1782".toString());
		countryDialCodes.put("Canada Saskatchewan".toString(),
				"+1639".toString());
		// In these keys the name repeats the value's digits, e.g. "Canada (1579)" maps to "+1579".
		countryDialCodes.put("Canada (1579)".toString(),
				"+1579".toString());
		countryDialCodes.put("Canada (1249)".toString(),
				"+1249".toString());
		countryDialCodes.put("Canada (1418)".toString(),
				"+1418".toString());
		countryDialCodes.put("Canada (1548)".toString(),
				"+1548".toString());
		countryDialCodes.put("Canada (1416)".toString(),
				"+1416".toString());
		countryDialCodes.put("Canada (1289)".toString(),
				"+1289".toString());
		countryDialCodes.put("Canada (1226)".toString(),
				"+1226".toString());
		countryDialCodes.put("Canada (1873)".toString(),
				"+1873".toString());
		countryDialCodes.put("Canada (1365)".toString(),
				"+1365".toString());
		countryDialCodes.put("Canada (1825)".toString(),
				"+1825".toString());
		countryDialCodes.put("Canada (1438)".toString(),
				"+1438".toString());
		countryDialCodes.put("Canada (1367)".toString(),
				"+1367".toString());
		countryDialCodes.put("Canada (1604)".toString(),
				"+1604".toString());
		countryDialCodes.put("Canada (1431)".toString(),
				"+1431".toString());
		countryDialCodes.put("Canada (1343)".toString(),
				"+1343".toString());
		countryDialCodes.put("Canada (1672)".toString(),
				"+1672".toString());
		countryDialCodes.put("Canada (1778)".toString(),
				"+1778".toString());
		countryDialCodes.put("Cape Verde".toString(),
				"+238".toString());
		countryDialCodes.put("Cayman Islands".toString(),
				"+345".toString());
		countryDialCodes.put(
				"Central African Republic".toString(), "+236".toString());
		countryDialCodes.put("Chad".toString(),
				"+235".toString());
		countryDialCodes.put("Chile".toString(),
				"+56".toString());
		countryDialCodes.put("China".toString(),
				"+86".toString());
		// Different keys may share a value: "Christmas Island" and "Cocos-Keeling Islands" both
		// map to "+61". The map therefore cannot be reliably inverted from a code back to a single
		// name.
		countryDialCodes.put("Christmas Island".toString(),
				"+61".toString());
		countryDialCodes.put(
				"Cocos-Keeling Islands".toString(), "+61".toString());
		countryDialCodes.put("Colombia".toString(),
				"+57".toString());
		countryDialCodes.put("Comoros".toString(),
				"+269".toString());
		countryDialCodes.put("Congo".toString(),
				"+242".toString());
		countryDialCodes.put(
				"Congo, Dem. Rep. of (Zaire)".toString(), "+243".toString());
		countryDialCodes.put("Cook Islands".toString(),
				"+682".toString());
		countryDialCodes.put("Costa Rica".toString(),
				"+506".toString());
		countryDialCodes.put("Croatia".toString(),
				"+385".toString());
		countryDialCodes.put("Cuba".toString(),
				"+53".toString());
		countryDialCodes.put("Curacao".toString(),
				"+599".toString());
		countryDialCodes.put("Cyprus".toString(),
				"+357".toString());
		countryDialCodes.put("Czech Republic".toString(),
				"+420".toString());
		countryDialCodes.put("Denmark".toString(),
				"+45".toString());
		countryDialCodes.put("Diego Garcia".toString(),
				"+246".toString());
		countryDialCodes.put("Djibouti".toString(),
				"+253".toString());
		countryDialCodes.put("Dominica".toString(),
				"+1767".toString());
		countryDialCodes.put("Dominican Republic".toString(),
				"+1809".toString());
		countryDialCodes.put("East Timor".toString(),
				"+670".toString());
		countryDialCodes.put("Easter Island".toString(),
				"+56".toString());
		countryDialCodes.put("Ecuador".toString(),
				"+593".toString());
		countryDialCodes.put("Egypt".toString(),
				"+20".toString());
		countryDialCodes.put("El Salvador".toString(),
				"+503".toString());
		countryDialCodes.put("Equatorial Guinea".toString(),
				"+240".toString());
		countryDialCodes.put("Eritrea".toString(),
				"+291".toString());
		countryDialCodes.put("Estonia".toString(),
				"+372".toString());
		countryDialCodes.put("Ethiopia".toString(),
				"+251".toString());
		countryDialCodes.put("Falkland Islands".toString(),
				"+500".toString());
		countryDialCodes.put("Faroe Islands".toString(),
				"+298".toString());
		countryDialCodes.put("Fiji".toString(),
				"+679".toString());
		countryDialCodes.put("Finland".toString(),
				"+358".toString());
		countryDialCodes.put("France".toString(),
				"+33".toString());
		countryDialCodes.put("French Antilles".toString(),
				"+596".toString());
		countryDialCodes.put("French Guiana".toString(),
				"+594".toString());
		countryDialCodes.put("French Polynesia".toString(),
				"+689".toString());
		countryDialCodes.put("Gabon".toString(),
				"+241".toString());
		countryDialCodes.put("Gambia".toString(),
				"+220".toString());
		countryDialCodes.put("Georgia".toString(),
				"+995".toString());
		countryDialCodes.put("Germany".toString(),
				"+49".toString());
		countryDialCodes.put("Ghana".toString(),
				"+233".toString());
		countryDialCodes.put("Gibraltar".toString(),
				"+350".toString());
		countryDialCodes.put("Greece".toString(),
				"+30".toString());
		countryDialCodes.put("Greenland".toString(),
				"+299".toString());
		countryDialCodes.put("Grenada".toString(),
				"+1473".toString());
		countryDialCodes.put("Guadeloupe".toString(),
				"+590".toString());
		countryDialCodes.put("Guam".toString(),
				"+1671".toString());
		countryDialCodes.put("Guatemala".toString(),
				"+502".toString());
		countryDialCodes.put("Guinea".toString(),
				"+224".toString());
		countryDialCodes.put("Guinea-Bissau".toString(),
				"+245".toString());
		countryDialCodes.put("Guyana".toString(),
				"+592".toString());
		countryDialCodes.put("Haiti".toString(),
				"+509".toString());
		countryDialCodes.put("Honduras".toString(),
				"+504".toString());
		countryDialCodes.put("Hong Kong SAR China".toString(),
				"+852".toString());
		countryDialCodes.put("Hungary".toString(),
				"+36".toString());
		countryDialCodes.put("Iceland".toString(),
				"+354".toString());
		countryDialCodes.put("India".toString(), "+91".toString());
		countryDialCodes.put("Indonesia".toString(),
				"+62".toString());
		countryDialCodes.put("Iran".toString(),
				"+98".toString());
		countryDialCodes.put("Iraq".toString(), "+964".toString());
		countryDialCodes.put("Ireland".toString(),
				"+353".toString());
		countryDialCodes.put("Israel".toString(),
				"+972".toString());
		countryDialCodes.put("Italy".toString(),
				"+39".toString());
		countryDialCodes.put("Ivory Coast".toString(),
				"+225".toString());
		countryDialCodes.put("Jamaica".toString(),
				"+1876".toString());
		countryDialCodes.put("Japan".toString(),
				"+81".toString());
		countryDialCodes.put("Jordan".toString(),
				"+962".toString());
		countryDialCodes.put("Kazakhstan".toString(),
				"+77".toString());
		countryDialCodes.put("Kenya".toString(),
				"+254".toString());
		countryDialCodes.put("Kiribati".toString(),
				"+686".toString());
		countryDialCodes.put("Kuwait".toString(),
				"+965".toString());
		countryDialCodes.put("Kyrgyzstan".toString(),
				"+996".toString());
		countryDialCodes.put("Laos".toString(),
				"+856".toString());
		countryDialCodes.put("Latvia".toString(),
				"+371".toString());
		countryDialCodes.put("Lebanon".toString(),
				"+961".toString());
		countryDialCodes.put("Lesotho".toString(),
				"+266".toString());
		countryDialCodes.put("Liberia".toString(),
				"+231".toString());
		countryDialCodes.put("Libya".toString(),
				"+218".toString());
		countryDialCodes.put("Liechtenstein".toString(),
				"+423".toString());
		countryDialCodes.put("Lithuania".toString(),
				"+370".toString());
		countryDialCodes.put("Luxembourg".toString(),
				"+352".toString());
		countryDialCodes.put("Macau SAR China".toString(),
				"+853".toString());
		countryDialCodes.put("Macedonia".toString(),
				"+389".toString());
		countryDialCodes.put("Madagascar".toString(),
				"+261".toString());
		countryDialCodes.put("Malawi".toString(),
				"+265".toString());
		countryDialCodes.put("Malaysia".toString(),
				"+60".toString());
		countryDialCodes.put("Maldives".toString(),
				"+960".toString());
		countryDialCodes.put("Mali".toString(),
				"+223".toString());
		countryDialCodes.put("Malta".toString(),
				"+356".toString());
		countryDialCodes.put("Marshall Islands".toString(),
				"+692".toString());
		countryDialCodes.put("Martinique".toString(),
				"+596".toString());
		countryDialCodes.put("Mauritania".toString(),
				"+222".toString());
		countryDialCodes.put("Mauritius".toString(),
				"+230".toString());
		countryDialCodes.put("Mayotte".toString(),
				"+262".toString());
		countryDialCodes.put("Mexico".toString(),
				"+52".toString());
		countryDialCodes.put("Micronesia".toString(),
				"+691".toString());
		countryDialCodes.put("Midway Island".toString(),
				"+1808".toString());
		countryDialCodes.put("Moldova".toString(),
				"+373".toString());
		countryDialCodes.put("Monaco".toString(),
				"+377".toString());
		countryDialCodes.put("Mongolia".toString(),
				"+976".toString());
		countryDialCodes.put("Montenegro".toString(),
				"+382".toString());
		countryDialCodes.put("Montserrat".toString(),
				"+1664".toString());
		countryDialCodes.put("Morocco".toString(),
				"+212".toString());
		countryDialCodes.put("Myanmar".toString(),
				"+95".toString());
		countryDialCodes.put("Namibia".toString(),
				"+264".toString());
		countryDialCodes.put("Nauru".toString(),
				"+674".toString());
		countryDialCodes.put("Nepal".toString(),
				"+977".toString());
		countryDialCodes.put("Netherlands".toString(),
				"+31".toString());
		countryDialCodes.put("Netherlands Antilles".toString(),
				"+599".toString());
		countryDialCodes.put("Nevis".toString(),
				"+1869".toString());
		countryDialCodes.put("New Caledonia".toString(),
				"+687".toString());
		countryDialCodes.put("New Zealand".toString(),
				"+64".toString());
		countryDialCodes.put("Nicaragua".toString(),
				"+505".toString());
		countryDialCodes.put("Niger".toString(),
				"+227".toString());
		countryDialCodes.put("Nigeria".toString(),
				"+234".toString());
		countryDialCodes.put("Niue".toString(),
				"+683".toString());
		countryDialCodes.put("Norfolk Island".toString(),
				"+672".toString());
		countryDialCodes.put("North Korea".toString(),
				"+850".toString());
		countryDialCodes.put("Northern Mariana Islands"
				.toString(), "+1670".toString());
		countryDialCodes.put("Norway".toString(),
				"+47".toString());
		countryDialCodes.put("Oman".toString(),
				"+968".toString());
		countryDialCodes.put("Pakistan".toString(),
				"+92".toString());
		countryDialCodes.put("Palau".toString(),
				"+680".toString());
		countryDialCodes.put("Palestinian Territory".toString(),
				"+970".toString());
		countryDialCodes.put("Panama".toString(),
				"+507".toString());
		countryDialCodes.put("Papua New Guinea".toString(),
				"+675".toString());
		countryDialCodes.put("Paraguay".toString(),
				"+595".toString());
		countryDialCodes.put("Peru".toString(),
				"+51".toString());
		countryDialCodes.put("Philippines".toString(),
				"+63".toString());
		countryDialCodes.put("Poland".toString(),
				"+48".toString());
		countryDialCodes.put("Portugal".toString(),
				"+351".toString());
		countryDialCodes.put("Puerto Rico".toString(),
				"+1787".toString());
		countryDialCodes.put("Qatar".toString(),
				"+974".toString());
		countryDialCodes.put("Reunion".toString(),
				"+262".toString());
		countryDialCodes.put("Romania".toString(),
				"+40".toString());
		countryDialCodes.put("Russia".toString(),
				"+7".toString());
		countryDialCodes.put("Rwanda".toString(),
				"+250".toString());
		countryDialCodes.put("Samoa".toString(),
				"+685".toString());
		countryDialCodes.put("San Marino".toString(),
				"+378".toString());
		countryDialCodes.put("Saudi Arabia".toString(),
				"+966".toString());
		countryDialCodes.put("Senegal".toString(),
				"+221".toString());
		countryDialCodes.put("Serbia".toString(),
				"+381".toString());
		countryDialCodes.put("Seychelles".toString(),
				"+248".toString());
		countryDialCodes.put("Sierra Leone".toString(),
				"+232".toString());
		countryDialCodes.put("Singapore".toString(),
				"+65".toString());
		countryDialCodes.put("Slovakia".toString(),
				"+421".toString());
		countryDialCodes.put("Slovenia".toString(),
				"+386".toString());
		countryDialCodes.put("Solomon Islands".toString(),
				"+677".toString());
		countryDialCodes.put("South Africa".toString(),
				"+27".toString());
		countryDialCodes
				.put("South Georgia and the South Sandwich Islands"
						.toString(), "+500".toString());
		countryDialCodes.put("South Korea".toString(),
				"+82".toString());
		countryDialCodes.put("Spain".toString(),
				"+34".toString());
		countryDialCodes.put("Sri Lanka".toString(),
				"+94".toString());
		countryDialCodes.put("Sudan".toString(),
				"+249".toString());
		countryDialCodes.put("Suriname".toString(),
				"+597".toString());
		countryDialCodes.put("Swaziland".toString(),
				"+268".toString());
		countryDialCodes.put("Sweden".toString(),
				"+46".toString());
		countryDialCodes.put("Switzerland".toString(),
				"+41".toString());
		countryDialCodes.put("Syria".toString(),
				"+963".toString());
		countryDialCodes.put("Taiwan".toString(),
				"+886".toString());
		countryDialCodes.put("Tajikistan".toString(),
				"+992".toString());
		countryDialCodes.put("Tanzania".toString(),
				"+255".toString());
		countryDialCodes.put("Thailand".toString(),
				"+66".toString());
		countryDialCodes.put("Timor Leste".toString(),
				"+670".toString());
		countryDialCodes.put("Togo".toString(),
				"+228".toString());
		countryDialCodes.put("Tokelau".toString(),
				"+690".toString());
		countryDialCodes.put("Tonga".toString(),
				"+676".toString());
		countryDialCodes.put("Trinidad and Tobago".toString(),
				"+1868".toString());
		countryDialCodes.put("Tunisia".toString(),
				"+216".toString());
		countryDialCodes.put("Turkey".toString(),
				"+90".toString());
		countryDialCodes.put("Turkmenistan".toString(),
				"+993".toString());
		countryDialCodes.put("Turks and Caicos Islands"
				.toString(), "+1649".toString());
		countryDialCodes.put("Tuvalu".toString(),
				"+688".toString());
		countryDialCodes.put("U.S. Virgin Islands".toString(),
				"+1340".toString());
		countryDialCodes.put("Uganda".toString(),
				"+256".toString());
		countryDialCodes.put("Ukraine".toString(),
				"+380".toString());
		countryDialCodes.put("United Arab Emirates".toString(),
				"+971".toString());
		countryDialCodes.put("United Kingdom".toString(),
				"+44".toString());
		countryDialCodes.put("United States".toString(),
				"+1".toString());
		countryDialCodes.put("Uruguay".toString(),
				"+598".toString());
		countryDialCodes.put("Uzbekistan".toString(),
				"+998".toString());
		countryDialCodes.put("Vanuatu".toString(),
				"+678".toString());
		countryDialCodes.put("Venezuela".toString(),
				"+58".toString());
		countryDialCodes.put("Vietnam".toString(),
				"+84".toString());
		countryDialCodes.put("Wake Island".toString(),
				"+1808".toString());
		countryDialCodes.put("Wallis and Futuna".toString(),
				"+681".toString());
		countryDialCodes.put("Yemen".toString(),
				"+967".toString());
		countryDialCodes.put("Zambia".toString(),
				"+260".toString());
		countryDialCodes.put("Zanzibar".toString(),
				"+255".toString());
		countryDialCodes.put("Zimbabwe".toString(),
				"+263".toString());

		// These two-letter keys sit in the same map as the names but map to digits without a plus,
		// so a caller must know which key style it holds. All of these pairs except TJ, TZ and TH
		// are written again into isoDialCodes by its final block.
		countryDialCodes.put("AI".toString(), "264".toString());
		countryDialCodes.put("GY".toString(), "592".toString());
		countryDialCodes.put("AG".toString(), "268".toString());
		countryDialCodes.put("AW".toString(), "297".toString());
		countryDialCodes.put("BS".toString(), "242".toString());
		countryDialCodes.put("BB".toString(), "246".toString());
		countryDialCodes.put("BM".toString(), "441".toString());
		countryDialCodes.put("VG".toString(), "284".toString());
		countryDialCodes.put("KY".toString(), "345".toString());
		countryDialCodes.put("CU".toString(), "53".toString());
		countryDialCodes.put("DM".toString(), "767".toString());
		countryDialCodes.put("DO".toString(), "809".toString());
		countryDialCodes.put("GD".toString(), "473".toString());
		countryDialCodes.put("GP".toString(), "590".toString());
		countryDialCodes.put("HT".toString(), "509".toString());
		countryDialCodes.put("JM".toString(), "876".toString());
		countryDialCodes.put("TJ".toString(), "992".toString());
		countryDialCodes.put("TZ".toString(), "255".toString());
		countryDialCodes.put("TH".toString(), "66".toString());
		countryDialCodes.put("MQ".toString(), "596".toString());
		countryDialCodes.put("MS".toString(), "664".toString());
		countryDialCodes.put("AN".toString(), "599".toString());
		countryDialCodes.put("PR".toString(), "787".toString());
		countryDialCodes.put("KN".toString(), "869".toString());
		countryDialCodes.put("LC".toString(), "758".toString());
		countryDialCodes.put("VC".toString(), "784".toString());
		countryDialCodes.put("TT".toString(), "868".toString());
		countryDialCodes.put("TC".toString(), "649".toString());
		countryDialCodes.put("VI".toString(), "340".toString());

		// ISO Codes
		isoDialCodes.put("AF".toString(), "93".toString());
		isoDialCodes.put("AL".toString(), "355".toString());
		isoDialCodes.put("DZ".toString(), "213".toString());
		isoDialCodes.put("AD".toString(), "376".toString());
		isoDialCodes.put("AO".toString(), "244".toString());
		// Several codes are first given "1" here, e.g. AG, BS and BB. The block at the end
		// overwrites them with three-digit values, so these early values do not survive
		// initialization.
		isoDialCodes.put("AG".toString(), "1".toString());
		isoDialCodes.put("AR".toString(), "54".toString());
		isoDialCodes.put("AM".toString(), "374".toString());
		isoDialCodes.put("AU".toString(), "61".toString());
		isoDialCodes.put("AT".toString(), "43".toString());
		isoDialCodes.put("AZ".toString(), "994".toString());
		isoDialCodes.put("BS".toString(), "1".toString());
		isoDialCodes.put("BH".toString(), "973".toString());
		isoDialCodes.put("BD".toString(), "880".toString());
		isoDialCodes.put("BB".toString(), "1".toString());
		isoDialCodes.put("BY".toString(), "375".toString());
		isoDialCodes.put("BE".toString(), "32".toString());
		isoDialCodes.put("BZ".toString(), "501".toString());
		isoDialCodes.put("BJ".toString(), "229".toString());
		isoDialCodes.put("BT".toString(), "975".toString());
		isoDialCodes.put("BO".toString(), "591".toString());
		isoDialCodes.put("BA".toString(), "387".toString());
		isoDialCodes.put("BW".toString(), "267".toString());
		isoDialCodes.put("BR".toString(), "55".toString());
		isoDialCodes.put("BN".toString(), "673".toString());
		isoDialCodes.put("BG".toString(), "359".toString());
		isoDialCodes.put("BF".toString(), "226".toString());
		isoDialCodes.put("BV".toString(), "226".toString());
		isoDialCodes.put("BI".toString(), "257".toString());
		isoDialCodes.put("KH".toString(), "855".toString());
		isoDialCodes.put("CM".toString(), "237".toString());
		// CA keeps "1" after initialization because, unlike AG, BS or JM, it is not in the final
		// override block. The same holds for US below.
		isoDialCodes.put("CA".toString(), "1".toString());
		isoDialCodes.put("CV".toString(), "238".toString());
		isoDialCodes.put("CF".toString(), "236".toString());
		isoDialCodes.put("TD".toString(), "235".toString());
		isoDialCodes.put("CL".toString(), "56".toString());
		isoDialCodes.put("CN".toString(), "86".toString());
		isoDialCodes.put("CO".toString(), "57".toString());
		isoDialCodes.put("KM".toString(), "269".toString());
		isoDialCodes.put("CD".toString(), "243".toString());
		isoDialCodes.put("CG".toString(), "242".toString());
		isoDialCodes.put("CR".toString(), "506".toString());
		isoDialCodes.put("CI".toString(), "225".toString());
		isoDialCodes.put("HR".toString(), "385".toString());
		isoDialCodes.put("CU".toString(), "53".toString());
		isoDialCodes.put("CY".toString(), "357".toString());
		isoDialCodes.put("CZ".toString(), "420".toString());
		isoDialCodes.put("DK".toString(), "45".toString());
		isoDialCodes.put("DJ".toString(), "253".toString());
		isoDialCodes.put("DM".toString(), "1".toString());
		isoDialCodes.put("DO".toString(), "1".toString());
		isoDialCodes.put("EC".toString(), "593".toString());
		isoDialCodes.put("EG".toString(), "20".toString());
		isoDialCodes.put("SV".toString(), "503".toString());
		isoDialCodes.put("GQ".toString(), "240".toString());
		isoDialCodes.put("ER".toString(), "291".toString());
		isoDialCodes.put("EE".toString(), "372".toString());
		isoDialCodes.put("ET".toString(), "251".toString());
		isoDialCodes.put("FJ".toString(), "679".toString());
		isoDialCodes.put("FI".toString(), "358".toString());
		isoDialCodes.put("FR".toString(), "33".toString());
		isoDialCodes.put("GA".toString(), "241".toString());
		isoDialCodes.put("GM".toString(), "220".toString());
		isoDialCodes.put("GE".toString(), "995".toString());
		isoDialCodes.put("DE".toString(), "49".toString());
		isoDialCodes.put("GH".toString(), "233".toString());
		isoDialCodes.put("GR".toString(), "30".toString());
		isoDialCodes.put("GD".toString(), "1".toString());
		isoDialCodes.put("GT".toString(), "502".toString());
		isoDialCodes.put("GN".toString(), "224".toString());
		isoDialCodes.put("GW".toString(), "245".toString());
		isoDialCodes.put("GY".toString(), "592".toString());
		isoDialCodes.put("HT".toString(), "509".toString());
		isoDialCodes.put("HN".toString(), "504".toString());
		isoDialCodes.put("HU".toString(), "36".toString());
		isoDialCodes.put("IS".toString(), "354".toString());
		isoDialCodes.put("IN".toString(), "91".toString());
		isoDialCodes.put("ID".toString(), "62".toString());
		isoDialCodes.put("IR".toString(), "98".toString());
		isoDialCodes.put("IQ".toString(), "964".toString());
		isoDialCodes.put("IE".toString(), "353".toString());
		isoDialCodes.put("IL".toString(), "972".toString());
		isoDialCodes.put("IT".toString(), "39".toString());
		isoDialCodes.put("JM".toString(), "1".toString());
		isoDialCodes.put("JP".toString(), "81".toString());
		isoDialCodes.put("JO".toString(), "962".toString());
		isoDialCodes.put("KZ".toString(), "7".toString());
		isoDialCodes.put("KE".toString(), "254".toString());
		isoDialCodes.put("KI".toString(), "686".toString());
		isoDialCodes.put("KP".toString(), "850".toString());
		isoDialCodes.put("KR".toString(), "82".toString());
		isoDialCodes.put("KW".toString(), "965".toString());
		isoDialCodes.put("KG".toString(), "996".toString());
		isoDialCodes.put("LA".toString(), "856".toString());
		isoDialCodes.put("LV".toString(), "371".toString());
		isoDialCodes.put("LB".toString(), "961".toString());
		isoDialCodes.put("LS".toString(), "266".toString());
		isoDialCodes.put("LR".toString(), "231".toString());
		isoDialCodes.put("LY".toString(), "218".toString());
		isoDialCodes.put("LI".toString(), "423".toString());
		isoDialCodes.put("LT".toString(), "370".toString());
		isoDialCodes.put("LU".toString(), "352".toString());
		isoDialCodes.put("MK".toString(), "389".toString());
		isoDialCodes.put("MG".toString(), "261".toString());
		isoDialCodes.put("MW".toString(), "265".toString());
		isoDialCodes.put("MY".toString(), "60".toString());
		isoDialCodes.put("MV".toString(), "960".toString());
		isoDialCodes.put("ML".toString(), "223".toString());
		isoDialCodes.put("MT".toString(), "356".toString());
		isoDialCodes.put("MH".toString(), "692".toString());
		isoDialCodes.put("MR".toString(), "222".toString());
		isoDialCodes.put("MU".toString(), "230".toString());
		isoDialCodes.put("MX".toString(), "52".toString());
		isoDialCodes.put("FM".toString(), "691".toString());
		isoDialCodes.put("MD".toString(), "373".toString());
		isoDialCodes.put("MC".toString(), "377".toString());
		isoDialCodes.put("MN".toString(), "976".toString());
		isoDialCodes.put("ME".toString(), "382".toString());
		isoDialCodes.put("MA".toString(), "212".toString());
		isoDialCodes.put("MZ".toString(), "258".toString());
		isoDialCodes.put("MM".toString(), "95".toString());
		isoDialCodes.put("NA".toString(), "264".toString());
		isoDialCodes.put("NR".toString(), "674".toString());
		isoDialCodes.put("NP".toString(), "977".toString());
		isoDialCodes.put("NL".toString(), "31".toString());
		isoDialCodes.put("NZ".toString(), "64".toString());
		isoDialCodes.put("NI".toString(), "505".toString());
		isoDialCodes.put("NE".toString(), "227".toString());
		isoDialCodes.put("NG".toString(), "234".toString());
		isoDialCodes.put("NO".toString(), "47".toString());
		isoDialCodes.put("OM".toString(), "968".toString());
		isoDialCodes.put("PK".toString(), "92".toString());
		isoDialCodes.put("PW".toString(), "680".toString());
		isoDialCodes.put("PA".toString(), "507".toString());
		isoDialCodes.put("PG".toString(), "675".toString());
		isoDialCodes.put("PY".toString(), "595".toString());
		isoDialCodes.put("PE".toString(), "51".toString());
		isoDialCodes.put("PH".toString(), "63".toString());
		isoDialCodes.put("PL".toString(), "48".toString());
		isoDialCodes.put("PT".toString(), "351".toString());
		isoDialCodes.put("QA".toString(), "974".toString());
		isoDialCodes.put("RO".toString(), "40".toString());
		isoDialCodes.put("RU".toString(), "7".toString());
		isoDialCodes.put("RW".toString(), "250".toString());
		isoDialCodes.put("KN".toString(), "1".toString());
		isoDialCodes.put("LC".toString(), "1".toString());
		isoDialCodes.put("VC".toString(), "1".toString());
		isoDialCodes.put("WS".toString(), "685".toString());
		isoDialCodes.put("SM".toString(), "378".toString());
		isoDialCodes.put("ST".toString(), "239".toString());
		isoDialCodes.put("SA".toString(), "966".toString());
		isoDialCodes.put("SN".toString(), "221".toString());
		isoDialCodes.put("RS".toString(), "381".toString());
		isoDialCodes.put("SC".toString(), "248".toString());
		isoDialCodes.put("SL".toString(), "232".toString());
		isoDialCodes.put("SG".toString(), "65".toString());
		isoDialCodes.put("SK".toString(), "421".toString());
		isoDialCodes.put("SI".toString(), "386".toString());
		isoDialCodes.put("SB".toString(), "677".toString());
		isoDialCodes.put("SO".toString(), "252".toString());
		isoDialCodes.put("ZA".toString(), "27".toString());
		isoDialCodes.put("ES".toString(), "34".toString());
		isoDialCodes.put("LK".toString(), "94".toString());
		isoDialCodes.put("SD".toString(), "249".toString());
		isoDialCodes.put("SR".toString(), "597".toString());
		isoDialCodes.put("SZ".toString(), "268".toString());
		isoDialCodes.put("SE".toString(), "46".toString());
		isoDialCodes.put("CH".toString(), "41".toString());
		isoDialCodes.put("SY".toString(), "963".toString());
		isoDialCodes.put("TJ".toString(), "992".toString());
		isoDialCodes.put("TZ".toString(), "255".toString());
		isoDialCodes.put("TH".toString(), "66".toString());
		isoDialCodes.put("TL".toString(), "670".toString());
		isoDialCodes.put("TG".toString(), "228".toString());
		isoDialCodes.put("TO".toString(), "676".toString());
		isoDialCodes.put("TT".toString(), "1".toString());
		isoDialCodes.put("TN".toString(), "216".toString());
		isoDialCodes.put("TR".toString(), "90".toString());
		isoDialCodes.put("TM".toString(), "993".toString());
		isoDialCodes.put("TV".toString(), "688".toString());
		isoDialCodes.put("UG".toString(), "256".toString());
		isoDialCodes.put("UA".toString(), "380".toString());
		isoDialCodes.put("AE".toString(), "971".toString());
		isoDialCodes.put("GB".toString(), "44".toString());
		isoDialCodes.put("US".toString(), "1".toString());
		isoDialCodes.put("UY".toString(), "598".toString());
		isoDialCodes.put("UZ".toString(), "998".toString());
		isoDialCodes.put("VU".toString(), "678".toString());
		isoDialCodes.put("VA".toString(), "379".toString());
		isoDialCodes.put("VE".toString(), "58".toString());
		isoDialCodes.put("VN".toString(), "84".toString());
		isoDialCodes.put("YE".toString(), "967".toString());
		isoDialCodes.put("ZM".toString(), "260".toString());
		isoDialCodes.put("ZW".toString(), "263".toString());
		isoDialCodes.put("TW".toString(), "886".toString());
		isoDialCodes.put("CX".toString(), "61".toString());
		isoDialCodes.put("CC".toString(), "61".toString());
		isoDialCodes.put("NF".toString(), "672".toString());
		isoDialCodes.put("NC".toString(), "687".toString());
		isoDialCodes.put("PF".toString(), "689".toString());
		isoDialCodes.put("YT".toString(), "262".toString());
		isoDialCodes.put("GP".toString(), "590".toString());
		isoDialCodes.put("PM".toString(), "508".toString());
		isoDialCodes.put("WF".toString(), "681".toString());
		isoDialCodes.put("CK".toString(), "682".toString());
		isoDialCodes.put("NU".toString(), "683".toString());
		isoDialCodes.put("TK".toString(), "690".toString());
		// GG, IM and JE all map to "44", the same value as GB.
		isoDialCodes.put("GG".toString(), "44".toString());
		isoDialCodes.put("IM".toString(), "44".toString());
		isoDialCodes.put("JE".toString(), "44".toString());
		isoDialCodes.put("AI".toString(), "1".toString());
		isoDialCodes.put("BM".toString(), "1".toString());
		isoDialCodes.put("IO".toString(), "246".toString());
		isoDialCodes.put("VG".toString(), "1".toString());
		isoDialCodes.put("KY".toString(), "1".toString());
		isoDialCodes.put("FK".toString(), "500".toString());
		isoDialCodes.put("GI".toString(), "350".toString());
		isoDialCodes.put("MS".toString(), "1".toString());
		isoDialCodes.put("SH".toString(), "290".toString());
		isoDialCodes.put("TC".toString(), "1".toString());
		isoDialCodes.put("MP".toString(), "1".toString());
		isoDialCodes.put("PR".toString(), "1".toString());
		isoDialCodes.put("AS".toString(), "1".toString());
		isoDialCodes.put("GU".toString(), "1".toString());
		isoDialCodes.put("UM".toString(), "699".toString());
		isoDialCodes.put("VI".toString(), "1".toString());
		isoDialCodes.put("HK".toString(), "852".toString());
		isoDialCodes.put("MO".toString(), "853".toString());
		isoDialCodes.put("FO".toString(), "298".toString());
		isoDialCodes.put("GL".toString(), "299".toString());
		isoDialCodes.put("GF".toString(), "594".toString());
		isoDialCodes.put("MQ".toString(), "596".toString());
		isoDialCodes.put("RE".toString(), "262".toString());
		isoDialCodes.put("TF".toString(), "262".toString());
		isoDialCodes.put("AX".toString(), "358".toString());
		isoDialCodes.put("AW".toString(), "297".toString());
		isoDialCodes.put("AN".toString(), "599".toString());
		isoDialCodes.put("SJ".toString(), "47".toString());
		isoDialCodes.put("AC".toString(), "247".toString());
		isoDialCodes.put("TA".toString(), "290".toString());
		isoDialCodes.put("CS".toString(), "381".toString());
		isoDialCodes.put("PS".toString(), "970".toString());
		isoDialCodes.put("EH".toString(), "212".toString());
		isoDialCodes.put("AQ".toString(), "672".toString());


		// Second puts for keys already set above. HashMap.put replaces the old value, so
		// isoDialCodes.get("AG") ends as "268" rather than the earlier "1". Keys such as AW, CU,
		// GY or HT receive the same value again and do not change.
		isoDialCodes.put("AI".toString(), "264".toString());
		isoDialCodes.put("GY".toString(), "592".toString());
		isoDialCodes.put("AG".toString(), "268".toString());
		isoDialCodes.put("AW".toString(), "297".toString());
		isoDialCodes.put("BS".toString(), "242".toString());
		isoDialCodes.put("BB".toString(), "246".toString());
		isoDialCodes.put("BM".toString(), "441".toString());
		isoDialCodes.put("VG".toString(), "284".toString());
		isoDialCodes.put("KY".toString(), "345".toString());
		isoDialCodes.put("CU".toString(), "53".toString());
		isoDialCodes.put("DM".toString(), "767".toString());
		isoDialCodes.put("DO".toString(), "809".toString());
		isoDialCodes.put("GD".toString(), "473".toString());
		isoDialCodes.put("GP".toString(), "590".toString());
		isoDialCodes.put("HT".toString(), "509".toString());
		isoDialCodes.put("JM".toString(), "876".toString());
		isoDialCodes.put("MQ".toString(), "596".toString());
		isoDialCodes.put("MS".toString(), "664".toString());
		isoDialCodes.put("AN".toString(), "599".toString());
		isoDialCodes.put("PR".toString(), "787".toString());
		isoDialCodes.put("KN".toString(), "869".toString());
		isoDialCodes.put("LC".toString(), "758".toString());
		isoDialCodes.put("VC".toString(), "784".toString());
		isoDialCodes.put("TT".toString(), "868".toString());
		isoDialCodes.put("TC".toString(), "649".toString());
		isoDialCodes.put("VI".toString(), "340".toString());


	}

	/**
	 * Builds the display rows from R.array.CountryCodes1 in resource order. Each entry is split on
	 * commas and shown as field 2, then "(+", field 1 and ")": an entry shaped like "in,91,India"
	 * becomes "India(+91)". Every entry needs at least three fields, or the indexing throws
	 * ArrayIndexOutOfBoundsException. Fields are not trimmed here, and each call returns a new
	 * list.
	 */
	public ArrayList<String> getZoneList() {
		ArrayList<String> zoneList = new ArrayList<String>();

		String[] CountryCodes1 =this.getResources().getStringArray(R.array.CountryCodes1);
		for (int i=0; i < CountryCodes1.length; i++) {
			String[] country_info = CountryCodes1[i].split(",");
			zoneList.add(country_info[2]+"(+"+country_info[1]+")");

		}


		return zoneList;

	}
	/**
	 * Scans the same resource for the first entry whose field 2 equals name, ignoring case and
	 * surrounding spaces on both sides. It returns field 0 upper-cased, so "India" gives "IN" for
	 * an entry like "in,91,India", and "" when nothing matches. name must not be null because trim
	 * is called on it. The array is re-read and re-split on every call.
	 */
	public String findIsoCode(String name) {
		String isoCode = "";
		String[] CountryCodes1 =this.getResources().getStringArray(R.array.CountryCodes1);
		for (int i=0; i < CountryCodes1.length; i++) {
			String[] country_info = CountryCodes1[i].split(",");

			if(country_info[2].trim().equalsIgnoreCase(name.trim())) { 
				isoCode = country_info[0].toUpperCase();
				return isoCode;}

		}
		return isoCode;
	}
	/**
	 * Uses the same scan as findIsoCode but returns field 1 untrimmed, e.g. "91", or "" when no
	 * entry matches. getView calls it for every row bind, so each bind costs a full pass over the
	 * array.
	 */
	public String findDialCode(String name) {
		String dialCode = "";
		String[] CountryCodes1 =this.getResources().getStringArray(R.array.CountryCodes1);
		for (int i=0; i < CountryCodes1.length; i++) {
			String[] country_info = CountryCodes1[i].split(",");

			if(country_info[2].trim().equalsIgnoreCase(name.trim())){ 
				dialCode = country_info[1];
				return dialCode;
			}

		}
		return dialCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is added; the framework throws if this
		// comes after setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zone_select_for_didnumber);
		// Chooses where cancel sends the user; an absent extra reads as false.
		final Boolean isFreshLogin =getIntent().getBooleanExtra("isFreshLogin",false);
		noMatchesText = getString(R.string.zone_no_matches_found);
		Log.d("TAG","onCreate DIDNUMBERLISTZONESELECT");
		backImage = (ImageView) findViewById(R.id.backImg);
		zoneListView = (ListView) findViewById(R.id.listViewZone);
		EditText search_country = (EditText) findViewById(R.id.search_country);
		countrySearchView = (TextView) findViewById(R.id.tv_country_search);

		noCountryView = (TextView) findViewById(R.id.tv_no_country);
		cancelButton = (Button) findViewById(R.id.cancel);
		// Hidden until the adapter below is bound and its row count is known.
		noCountryView.setVisibility(View.INVISIBLE);
		typeface = AppUtils.getTextTypeface(getApplicationContext());
		search_country.setTypeface(typeface);
		noCountryView.setTypeface(typeface);
		Typeface headerTypeface = AppUtils.getHeaderTypeface(getApplicationContext());
		countrySearchView.setTypeface(headerTypeface);

		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Finishes this screen and opens HomeScreenActivity. After a fresh login, CLEAR_TASK with
		// NEW_TASK starts a new task with home as its only activity. Otherwise CLEAR_TOP with
		// SINGLE_TOP closes the activities above an existing home instance in this task and
		// delivers the intent to that instance.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent homeIntent = new Intent(ZoneSelectActivityForDIDNumber.this,HomeScreenActivity.class);
				homeIntent.setFlags(isFreshLogin ? Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK : Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(homeIntent);
				finish();
			}
		});
		countrySearchView.setText(getResources().getString(R.string.country_search));

		// zoneList is built once and captured by the search listener, which uses it to refill the
		// lists when the box is cleared. zoneEntries gets a separate list from a second call
		// because the listener clears zoneEntries, and clearing it must not empty zoneList.
		ArrayList<String> zoneList = getZoneList();
		zoneEntries = getZoneList();
		// Fills both lists from the same loop, so index i in displayedZones, allZones and zoneList
		// names the same row until a search starts.
		for (String zone : zoneList) {
			displayedZones.add(zone);
			allZones.add(zone);
		}
		AppLogger.logger.info(noMatchesText, "Zone List"+displayedZones);
		AppLogger.logger.info(noMatchesText, "Zone List"+zoneEntries);
		// The adapter and displayedZones now share one list object.
		zoneAdapter = new ZoneAdapter(this, displayedZones);
		zoneListView.setAdapter(zoneAdapter);
		// The count is zero only if the resource array is empty. onResume runs after onCreate and
		// hides the label again.
		if(zoneListView.getCount() <=0)
			noCountryView.setVisibility(View.VISIBLE);
		else
			noCountryView.setVisibility(View.INVISIBLE);

		// Reads the clicked row's own label instead of using position, so the returned value is
		// exactly the text shown, e.g. "India(+91)". A row without that label or text returns
		// nothing, and the screen stays open.
		zoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView zoneView = (TextView) view.findViewById(R.id.tv_zone_adapter);
				if (zoneView != null) {
					if (zoneView.getText() != null) {
						String zone = zoneView.getText().toString().trim();
						Intent intent = new Intent();
						// The extra's key is the text of R.string.zone_intent_zone, so the caller
						// must read it with the same resource string and compare the result code
						// against 999, not RESULT_OK.
						intent.putExtra(ZoneSelectActivityForDIDNumber.this.getString(R.string.zone_intent_zone), zone);
						setResult(999, intent);
						finish();
					}
				}
			}
		});

		// Runs on every edit. The query is read from the EditText itself rather than from s. Both
		// branches rebuild displayedZones in place and then bind a new adapter.
		search_country.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				AppLogger.logger.info(noMatchesText, "Yes on touch up:"+search_country.getText().toString());
				// An empty box restores the full list: all three lists are refilled from zoneList,
				// and zoneEntries is replaced by a new getZoneList result, which re-reads the
				// resource.
				if(search_country.getText().toString().equals(""))
				{
					displayedZones.clear();
					allZones.clear();
					zoneEntries.clear();
					zoneEntries = getZoneList();
					for (String zone : zoneList) {
						displayedZones.add(zone);
						allZones.add(zone);
					}
				}
				else
				{

					// A non-empty query keeps each row of allZones that contains it, ignoring
					// case. Matching covers the whole row text, dial code included: for rows like
					// "India(+91)" and "Indonesia(+62)", "ind" keeps both, while "91" keeps India
					// and any other row whose text contains 91.
					displayedZones.clear();
					zoneEntries.clear();
					for(int position = 0; position < allZones.size(); position++)
					{
						String item = allZones.get(position);
						if(item.toLowerCase().contains(search_country.getText().toString().toLowerCase()))
						{
							displayedZones.add(item);
							// zoneList.get(position) is the same string as allZones.get(position)
							// only because both were filled in the same order and allZones is
							// never shrunk in this branch, so zoneEntries stays aligned with
							// displayedZones.
							zoneEntries.add(zoneList.get(position));
						}

					}

				}
				// A new adapter over the same list object is bound instead of notifying the old
				// one.
				zoneAdapter = new ZoneAdapter(ZoneSelectActivityForDIDNumber.this, displayedZones);
				zoneListView.setAdapter(zoneAdapter);
				// getCount now reflects the new adapter; zero matches show the no-match label.
				if(zoneListView.getCount() <=0)
					noCountryView.setVisibility(View.VISIBLE);
				else
					noCountryView.setVisibility(View.INVISIBLE);

			}

			// TextWatcher requires these two callbacks; all the work happens in onTextChanged.
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}


	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// On every resume, including the first one right after onCreate, the no-match label is
		// hidden, which overrides the visibility onCreate chose. Any exception here is printed and
		// otherwise ignored.
		super.onResume();
		try {
			noCountryView.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Displays the strings of the list it is given and adds a flag per row. It keeps a reference
	 * to that list, not a copy, so the activity's in-place changes to displayedZones reach it.
	 */
	public class ZoneAdapter extends BaseAdapter implements Filterable {

		Context context;
		ArrayList<String> zones;
		LayoutInflater inflater = null;
		/**
		 * Reached through getFilter. When used, its publishResults replaces the activity's adapter
		 * rather than changing this one.
		 */
		ZoneFilter zoneFilter = new ZoneFilter();

		public ZoneAdapter(Context context, ArrayList<String> zones) {
			super();
			this.zones = zones;
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list and an empty list both give zero rows.
			if (zones != null && zones.size() > 0) {
				return zones.size();
			} else {
				return 0;
			}
		}

		@Override
		public Filter getFilter() {
			return zoneFilter;
		}

		/**
		 * Returns the Integer position, not the row string; the click listener reads the row's
		 * label view instead.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when no recycled view is offered and caches its two child views in a
		 * ViewHolder stored as the tag. A recycled row takes them back from the tag.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.zone_adapter_for_did, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_zone_adapter);
				holder.flagView = (ImageView) convertView
						.findViewById(R.id.ivFlag);
				// The typeface is set only at inflation; a recycled row keeps the one it already
				// has.
				holder.nameView.setTypeface(typeface);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// position indexes zones directly, so it must be below getCount.
			holder.nameView.setText(zones.get(position));
			String countryName;

			// Everything before the first "(" is taken as the name, so "India(+91)" gives "India".
			// A name that itself contains "(" would be cut at that point and then fail to match in
			// the lookups.
			String[] nameParts = zones.get(position).split("\\(");
			countryName = nameParts[0];


			System.out.println("countryName=="+countryName);
			String isoCode = findIsoCode(countryName);
			String flagSuffix ="";
			// A row whose name is "Canada", ignoring case, uses the fixed suffix "1587" instead of
			// a lookup. Every other row uses its dial code from the resource, e.g. "91", or ""
			// when no entry matches.
			if(countryName.equalsIgnoreCase("Canada")){
				flagSuffix="1587"; 
			}else{
				flagSuffix = findDialCode(countryName);
			}

			Log.i("DIDNumbersLISTActivity", "flage111===="+flagSuffix);


			// The drawable name is the text of R.string.dialpad_flow_message followed by the
			// suffix, looked up in the resource type named by R.string.dialpad_drawable_message
			// inside this package. getIdentifier returns 0 when no such resource exists, including
			// when the suffix is "".
			int flagResId = getResources().getIdentifier(getString(R.string.dialpad_flow_message) + flagSuffix, getString(R.string.dialpad_drawable_message), getPackageName());
			holder.flagView.setImageResource(flagResId);

			return convertView;
		}

		/**
		 * Filter runs performFiltering on a worker thread and publishResults on the UI thread. The
		 * match rule, a case-insensitive substring of the row text, is the same as in the search
		 * listener.
		 */
		public class ZoneFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				AppLogger.logger.info(noMatchesText, "Search entered text: " + constraint);
				FilterResults filterResults = new Filter.FilterResults();
				if (constraint != null && constraint.toString().length() > 0) {
					String filterText = constraint.toString().toLowerCase();
					ArrayList<String> filterList = new ArrayList<String>();
					ArrayList<String> realTimeList;
					// lock the list reference
					synchronized (this) {
						realTimeList = zones;
					}
					// Example: with the query "IND", filterText is "ind", so "India(+91)" is kept
					// and "Chad(+235)" is not.
					for (int i = 0; i < realTimeList.size(); i++) {
						if (realTimeList.get(i).toString().toLowerCase()
								.contains(filterText.toLowerCase()))
							filterList.add(realTimeList.get(i));
					}
					filterResults.count = filterList.size();
					filterResults.values = filterList;
				} else {
					// A null or empty constraint returns the adapter's own list object as the
					// values, not a copy.
					synchronized (this) {
						// return the entire list
						filterResults.count = zones.size();
						filterResults.values = zones;
					}
				}

				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// values is an ArrayList<String> in both branches of performFiltering, which is
				// what makes this unchecked cast hold.
				ArrayList<String> adapterList = (ArrayList<String>) results.values;

				if (adapterList != null) {
					// Both branches install a new adapter over the results and register the label
					// as the list's empty view. They differ only in the label's visibility: GONE
					// when there are matches, VISIBLE when there are none.
					if (adapterList.size() > 0) {
						zoneAdapter = new ZoneAdapter(ZoneSelectActivityForDIDNumber.this,
								adapterList);
						zoneListView.setAdapter(zoneAdapter);
						zoneListView.setEmptyView(noCountryView);
						
							noCountryView.setVisibility(View.GONE);
						
					} else {
						zoneAdapter = new ZoneAdapter(ZoneSelectActivityForDIDNumber.this, adapterList);
						zoneListView.setAdapter(zoneAdapter);
						zoneListView.setEmptyView(noCountryView);
						noCountryView.setVisibility(View.VISIBLE);
					}
				}


			}
		}

		/**
		 * Holds the row's two child views as its tag, so a recycled row skips findViewById.
		 */
		public class ViewHolder {
			TextView nameView;
			ImageView flagView;
		}
	}


}
