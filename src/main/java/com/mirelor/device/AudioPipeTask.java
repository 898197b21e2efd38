package com.mirelor.device;

class AudioPipeTask implements Runnable {
    final DeviceService.AudioPlayer player;

    AudioPipeTask(DeviceService.AudioPlayer player) {
        this.player = player;
    }

    public void run() {
        try {
            // Copies the stream into fileTrack until read returns -1. Only the bytes read are written
            // on each pass.
            int n;
            while((n = this.player.wavStream.read(this.player.fileBuffer)) >= 0) {
                this.player.fileTrack.write(this.player.fileBuffer, 0, n);
            }

            this.player.fileTrack.stop();
            this.player.fileTrack.flush();
        } catch (Exception e) {
            // On an exception the task ends without stopping or flushing the track.
            e.printStackTrace();
            return;
        }
    }
}
