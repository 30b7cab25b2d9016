/*
 * Models one page of album photos as nested value objects. The page holds a list of Edge wrappers,
 * each wrapping a Node with type, album name, photo, timestamp and Location, plus one PageInfo
 * with the cursors. All fields are set only by constructors and are tagged with snake_case
 * QReactField names such as page_info and group_name.
 */
package com.vallalia.react.modules.cameraroll.entity;

import com.vallalia.react.annotation.QReactField;

import java.util.List;

/**
 * 相册中一页照片，结构同 React Native CameraRoll.getPhotos 的返回
 */
public class QPhotoFromGroupData {

    @QReactField(name = "edges")
    private List<Edge> edges;

    @QReactField(name = "page_info")
    private PageInfo pageInfo;

    public QPhotoFromGroupData(List<Edge> edges, PageInfo pageInfo) {
        this.edges = edges;
        this.pageInfo = pageInfo;
    }

    public static class Edge {
        @QReactField(name = "node")
        private Node node;

        public Edge(Node node) {
            this.node = node;
        }
    }

    public static class Node {
        @QReactField(name = "type")
        private String type;

        @QReactField(name = "group_name")
        private String groupName;

        @QReactField(name = "image")
        private QPhotoData image;

        /**
         * Timestamp is a double, so fractional values pass through unchanged.
         */
        @QReactField(name = "timestamp")
        private double timestamp;

        @QReactField(name = "location")
        private Location location;

        public Node(String type, String groupName, QPhotoData image, double timestamp, Location location) {
            this.type = type;
            this.groupName = groupName;
            this.image = image;
            this.timestamp = timestamp;
            this.location = location;
        }
    }

    public static class Location {
        @QReactField(name = "latitude")
        private double latitude;

        @QReactField(name = "longitude")
        private double longitude;

        /**
         * Altitude, heading and speed are boxed, so each can be null when unknown, unlike latitude
         * and longitude, which are primitives.
         */
        @QReactField(name = "altitude")
        private Double altitude;

        @QReactField(name = "heading")
        private Double heading;

        @QReactField(name = "speed")
        private Double speed;

        public Location(double latitude, double longitude, Double altitude, Double heading, Double speed) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.altitude = altitude;
            this.heading = heading;
            this.speed = speed;
        }
    }

    public static class PageInfo {
        @QReactField(name = "has_next_page")
        private boolean hasNextPage;

        @QReactField(name = "start_cursor")
        private String startCursor;

        @QReactField(name = "end_cursor")
        private String endCursor;

        /**
         * The constructor takes the inverse flag: noNextPage = true stores hasNextPage = false,
         * and false stores true.
         */
        public PageInfo(boolean noNextPage, String startCursor, String endCursor) {
            this.hasNextPage = !noNextPage;
            this.startCursor = startCursor;
            this.endCursor = endCursor;
        }
    }
}
