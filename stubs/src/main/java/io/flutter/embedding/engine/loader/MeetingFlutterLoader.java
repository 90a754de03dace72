/*
 * Stand-in for the meeting runtime archive's MeetingFlutterLoader (a FlutterLoader of a renamed engine
 * library): like FlutterLoader here it has nothing to load.
 */
package io.flutter.embedding.engine.loader;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;

public class MeetingFlutterLoader extends FlutterLoader {
    public MeetingFlutterLoader(String engineLibraryName, FlutterJNI flutterJNI, ExecutorService executorService) {
    }
}
