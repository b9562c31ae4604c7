// The app's part of each service page (HcWebViewClient injects it on every resource load, with the
// placeholders filled in). The page calls the app through the object Android; the app calls back
// the functions below.
(function () {
    var cityapp = window.cityapp || {};
    cityapp.webviewIdentifier = '[webviewIdentifier]';
    cityapp.version = '[version]';
    cityapp.uuid = '[uuid]';
    cityapp.appScheme = '[appScheme]';
    cityapp.status = cityapp.status || {nfc: false, push: false, gps: false, bluetooth: false};
    cityapp.storage = cityapp.storage || {};

    // A page that defines updatePosition(lat, lng, alt, accuracy) receives the position.
    cityapp.registerAppForGeolocation = function () {
        if (typeof window.updatePosition === 'function') {
            Android.registerAppForGeolocation('YES');
        }
    };
    // A page that defines back() handles the back key itself.
    cityapp.initCanGoBack = function () {
        if (typeof window.back === 'function') {
            Android.updateCanGoBack(JSON.stringify({canGoBack: 'YES'}));
        }
    };
    // The web storage of the app: Base64 of a JSON object of keys and values.
    cityapp.setStorage = function (encoded) {
        var json = window.atob(String(encoded).trim());
        cityapp.storage = json ? JSON.parse(json) : {};
    };
    cityapp.setNfcStatus = function (enabled) { cityapp.status.nfc = enabled; };
    cityapp.setPushStatus = function (enabled) { cityapp.status.push = enabled; };
    cityapp.setGpsStatus = function (enabled) { cityapp.status.gps = enabled; };
    cityapp.setBluetoothStatus = function (enabled) { cityapp.status.bluetooth = enabled; };
    window.cityapp = cityapp;

    // Called by the app when it leaves the page (another service, full-screen video).
    window.CityApp = window.CityApp || {};
    window.CityApp.pauseVideos = window.CityApp.pauseVideos || function () {
        var videos = document.getElementsByTagName('video');
        for (var i = 0; i < videos.length; i++) {
            videos[i].pause();
        }
    };
})();
