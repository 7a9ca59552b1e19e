/*
 * Reads an RSS air-quality forecast feed and turns it into Station objects for the map.
 * getAllStation opens the forecast URL of the layer set through setFindLayer and walks the XML
 * with a pull parser. It keeps only items whose title matches a station name listed by that layer.
 * For each kept item, getForecastStationFromString takes the coordinates and five index values
 * from the description, and getDataFromString reformats the pubDate; the results collect in
 * stationMarkerRssList. getListMadads separately fills a shared list with five day labels, from
 * today to four days ahead.
 */
package daltara.max.appollution.modules.map;

import android.app.Activity;
import android.util.Log;

import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.models.layers.Layer;
import daltara.max.appollution.models.Madad;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ForcastManage {


    String siteName;

    public ForcastManage() {
    }

    public ForcastManage(String siteName) {
        this.siteName = siteName;
    }

    /**
     * Shared by getListMadads, its getter and its setter; getListMadads clears it and appends to
     * it in place.
     */
    List<Madad> listMadadsForecast = new ArrayList<>();
    List<Station> stationMarkerRssList = new ArrayList<>();
    /**
     * Supplies both the feed URL and the list of station names that decides which items are kept.
     */
    Layer findLayer;

    /*
    Example of Forecaste one Station

    <item>
<title>Stoke</title>
<description><![CDATA[Location:        52 &deg;        30 &acute; 00.1500"N,        1 &deg;        41 &acute; 41.6400"E <br />Daily index values of nitrogen dioxide (NO2), ozone (O3), particles &#60;10um (PM10), particles &#60;2.5um (PM2.5) and sulphur dioxide (SO2) are forecast to be: <br />index: 2 2 1 1 1 <br />next update after midnight, 18:00 today<]]></description>
<category>forecast</category>
<pubDate>Wed, 14 Mar 2018 13:00:00 GMT</pubDate>
</item>
     */

    public Station getForecastStationFromString(String description) {

        // Only the location and values are set here; getAllStation adds the name and lastUpdate
        // afterwards.
        Station forecastStation = new Station();


        // Location:        52 &deg;        48 &acute; 08.2400"N,        0 &deg;        19 &acute; 20.2800"W <br />Daily index values of nitrogen dioxide (NO2), ozone (O3), particles &#60;10um (PM10), particles &#60;2.5um (PM2.5) and sulphur dioxide (SO2) are forecast to be: <br />index: 2 2 1 1 1 <br />next update after midnight, 18:00 today
        String DescriptionRss = description;
        // Removing the label and the line breaks leaves coordinates before the first "index" and
        // the values text after it, so the split below can separate them.
        DescriptionRss = DescriptionRss.replace("Location:", "");
        DescriptionRss = DescriptionRss.replace("<br />", "");
        Log.e("DescriptionRss", "DescriptionRss after remove: " + DescriptionRss);
        String[] descriptionSplitArray = DescriptionRss.split("index");


        // Only the entity names are removed and their ";" is kept. A coordinate written as 52
        // &deg; 30 &acute; 00.1500&quot;N becomes "52;30;00.1500;N" once spaces are stripped.
        descriptionSplitArray[0] = descriptionSplitArray[0].replace("&deg", "");
        descriptionSplitArray[0] = descriptionSplitArray[0].replace("&acute", "");
        descriptionSplitArray[0] = descriptionSplitArray[0].replace("&quot", "");

        Log.e("descriptionSplitArray", "descriptionSplitArray[0]: " + descriptionSplitArray[0]);

//52 30 00.1500N    1 41 41.6400E
        String latLanString = descriptionSplitArray[0];

        // Splitting on a double space relies on the spacing around the two coordinates; element 0
        // is taken as latitude and element 2 as longitude, and each has its remaining spaces
        // removed before conversion.
        String[] latLanArray = latLanString.split("  ");

        latLanArray[0] = latLanArray[0].replace(" ", "");
        Log.e("latLanArray", "latLanArray[0]: " + latLanArray[0]);

        latLanArray[2] = latLanArray[2].replace(" ", "");
        Log.e("latLanArray", "latLanArray[1]: " + latLanArray[2]);

        // Location takes latitude first and longitude second.
        Location location = new Location(getForecastStationLatOrLongByStringArray(latLanArray[0]), getForecastStationLatOrLongByStringArray(latLanArray[2]));

        forecastStation.setLocation(location);

        Log.e("locationForecastStation", "locationForecastStation: " + forecastStation.getLocation());

        descriptionSplitArray[1] = descriptionSplitArray[1].replace("levels are forecast to be", "");
        descriptionSplitArray[1] = descriptionSplitArray[1].replace(" ", "");

        // Three-letter weekday names are stripped along with all spaces, leaving the values as
        // colon-separated fields.
        descriptionSplitArray[1] = descriptionSplitArray[1].replace("Wed", "");
        descriptionSplitArray[1] = descriptionSplitArray[1].replace("Thu", "");
        descriptionSplitArray[1] = descriptionSplitArray[1].replace("Fri", "");
        descriptionSplitArray[1] = descriptionSplitArray[1].replace("Sat", "");
        descriptionSplitArray[1] = descriptionSplitArray[1].replace("Sun", "");
        descriptionSplitArray[1] = descriptionSplitArray[1].replace("Mon", "");
        descriptionSplitArray[1] = descriptionSplitArray[1].replace("Tue", "");


        Log.e("descriptionSplitArray", "descriptionSplitArray[1]: " + descriptionSplitArray[1]);

        // Fields 1 to 5 of the colon split each become one float; fewer than six fields or a
        // non-numeric field throws at runtime, and getAllStation does not catch it.
        forecastStation.values = new float[5];
        forecastStation.values[0] = Float.parseFloat(descriptionSplitArray[1].split(":")[1]);
        forecastStation.values[1] = Float.parseFloat(descriptionSplitArray[1].split(":")[2]);
        forecastStation.values[2] = Float.parseFloat(descriptionSplitArray[1].split(":")[3]);
        forecastStation.values[3] = Float.parseFloat(descriptionSplitArray[1].split(":")[4]);
        forecastStation.values[4] = Float.parseFloat(descriptionSplitArray[1].split(":")[5]);

        return forecastStation;


    }

    // Converts "degrees;minutes;seconds;hemisphere" into decimal degrees
    public float getForecastStationLatOrLongByStringArray(String str) {

        float val = 0;

        String fields[] = str.split(";");
        // Seconds plus minutes times 60, over 3600, gives the fraction of a degree. For
        // "52;30;00.1500;N": (0.15 + 1800) / 3600 = 0.50004, plus 52 gives 52.50004. Fewer than
        // four fields throws.
        val = (Float.parseFloat(fields[2]) + (Float.parseFloat(fields[1]) * 60)) / 3600;
        val += Float.parseFloat(fields[0]);

        // matches needs the whole field to be exactly N or E; every other value, such as S or W,
        // gives the negated result.
        if (fields[3].matches("N") || fields[3].matches("E")) {
            return val;
        } else {
            return -val;
        }
    }


    public List<Madad> getListMadads(Activity activity) {

        // Clearing only at exactly five entries means a repeat call replaces the previous set of
        // labels; a list of any other size is appended to.
        if (listMadadsForecast.size() == 5) {
            listMadadsForecast.clear();
        }
        // runOnUiThread runs the block at once when called on the UI thread but only queues it
        // otherwise, so a list returned from a background call may not hold the new entries yet.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd/MM");

                // Ids 0 to 4 pair with dd/MM labels of consecutive days; Calendar.add rolls over
                // month ends, so the day after the last of a month is labelled 01 of the next
                // month.
                Madad madad = new Madad(0, df.format(calendar.getTime()), "");
                listMadadsForecast.add(madad);

                calendar.add(Calendar.DATE, 1);
                madad = new Madad(1, df.format(calendar.getTime()), "");
                listMadadsForecast.add(madad);

                calendar.add(Calendar.DATE, 1);
                madad = new Madad(2, df.format(calendar.getTime()), "");
                listMadadsForecast.add(madad);

                calendar.add(Calendar.DATE, 1);
                madad = new Madad(3, df.format(calendar.getTime()), "");
                listMadadsForecast.add(madad);

                calendar.add(Calendar.DATE, 1);
                madad = new Madad(4, df.format(calendar.getTime()), "");
                listMadadsForecast.add(madad);
            }
        });
        return listMadadsForecast;
    }


    public void getLayer() {
    }

    /**
     * findLayer must be set first. The feed is read from its forecast URL, and a parse or IO error
     * ends the loop quietly, keeping the stations collected so far. A feed that cannot be opened
     * gives no stations.
     */
    public void getAllStation() {

        try {
            stationMarkerRssList = new ArrayList<>();
            // A null findLayer throws here and is not caught. A malformed URL is an IOException
            // and ends the method quietly.
            URL url = new URL(findLayer.getProperties().getUrlForecast());

            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            // Without namespace handling, getName returns tag names as written, so the plain name
            // checks below match.
            xmlPullParserFactory.setNamespaceAware(false);
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
            InputStream inputStream = getInputStream(url);
            if (inputStream == null) {
                return;
            }
            xmlPullParser.setInput(inputStream, "UTF-8");
            // Gates every tag handler, so the channel-level title, description and pubDate outside
            // any item are ignored.
            boolean insideItem = false;

            int eventType = xmlPullParser.getEventType();
            // These carry values from one tag to the next within an item. The station is built at
            // pubDate, so an item needs its title and description before its pubDate; otherwise
            // the values left from an earlier item are used.
            String stationName = "";
            String description = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {

                    if (xmlPullParser.getName().equalsIgnoreCase("item")) {
                        insideItem = true;
                    } else if (xmlPullParser.getName().equalsIgnoreCase("title")) {
                        if (insideItem) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag.
                            String title = xmlPullParser.nextText();
                            boolean containsDataFlag = false;
                            for (String listedStationName : findLayer.getProperties().getStations()) {
                                // Case-sensitive, exact comparison with the layer's listed names.
                                if (listedStationName.equals(title)) {
                                    stationName = title;
                                    containsDataFlag = true;
                                    break;
                                }
                            }
                            // Skip items of stations that the layer does not list
                            if (!containsDataFlag) {
                                // Clearing the flag makes the item's description and pubDate be
                                // ignored until the next item starts.
                                insideItem = false;
                            }
                        }
                    } else if (xmlPullParser.getName().equalsIgnoreCase("description")) {
                        if (insideItem) {
                            description = xmlPullParser.nextText();
                        }
                    }
                    else if (xmlPullParser.getName().equalsIgnoreCase("pubDate")) {
                        if (insideItem) {
                            String dateFromStation = xmlPullParser.nextText();
                            Station station = getForecastStationFromString(description);
                            station.setName(stationName);
                            // Each kept item adds one Station, so a station listed twice in the
                            // feed appears twice.
                            station.lastUpdate = getDataFromString(dateFromStation);
                            stationMarkerRssList.add(station);
                        }
                    }

                } else if (eventType == XmlPullParser.END_TAG && xmlPullParser.getName().equalsIgnoreCase("item")) {
                    insideItem = false;
                }
                // Advancing here, after every event, makes END_DOCUMENT end the loop.
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }

    }


    public InputStream getInputStream(URL url) {

        try {
            // Any IOException while opening becomes null, which getAllStation treats as a feed
            // with no stations.
            return url.openConnection().getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    private String getDataFromString(String dateString) {
        // Day and month names are parsed in English, as the feed writes them. The result is
        // formatted as day/month/year hour:minute in the device's default time zone.
        SimpleDateFormat sourceFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        SimpleDateFormat regionFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        Date myDate = null;
        try {
            myDate = sourceFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return regionFormat.format(myDate);
    }

    public Layer getFindLayer() {
        return findLayer;
    }

    public void setFindLayer(Layer findLayer) {
        this.findLayer = findLayer;
    }

    public List<Madad> getListMadadsForecast() {
        return listMadadsForecast;
    }

    public void setListMadadsForecast(List<Madad> listMadadsForecast) {
        // Replaces the list that getListMadads fills, so later calls clear and append to the list
        // passed in.
        this.listMadadsForecast = listMadadsForecast;
    }

    public List<Station> getStationMarkerRssList() {
        // Returns the live list; each getAllStation call assigns a new one, so references taken
        // earlier keep the old stations.
        return stationMarkerRssList;
    }

    public void setStationMarkerRssList(List<Station> stationMarkerRssList) {
        this.stationMarkerRssList = stationMarkerRssList;
    }
}
