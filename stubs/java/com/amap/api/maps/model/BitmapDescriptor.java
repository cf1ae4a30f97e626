// Stand-in for the AMap 3D map SDK's BitmapDescriptor: an overlay icon. The stand-in map draws no
// icons, so it holds nothing.
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
