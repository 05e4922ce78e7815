/*
 * madplayer.c - stand-in for the native audio engine "MADPlayer" (libMADPlayer.so).
 *
 * Implements the JNI functions of the natives that com.example.madplayer.SuperpoweredClass and
 * the six effect classes call. It keeps plain state only and makes no sound: instances of
 * players (loaded, playing, position on the monotonic clock, duration read from the .m4a's
 * mvhd box, volume, tempo, pitch, scale), one-shots, effects (type, enable flag, parameters)
 * and a recording (an empty file at the given path plus a seconds counter).
 * Bad instance, player or effect indexes are ignored and read 0.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o libMADPlayer.so madplayer.c
 */
#define _POSIX_C_SOURCE 200809L   /* clock_gettime, fseeko */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAX_INSTANCES 64
#define MAX_EFFECTS   32
#define MAX_PARAMS    16          /* also the number of EQ bands */
#define FN(CLS, NAME) JNICALL Java_com_example_madplayer_##CLS##_##NAME

enum { FLANGER, FILTER, REVERB, ROLL, EQ, COMPRESSOR, EFFECT_TYPES };

typedef struct {
    int loaded, playing;
    double base_ms, started_at;   /* position at started_at (monotonic ms) */
    double duration_ms, tempo, scale;
    float volume;
    int pitch;
} Player;

typedef struct { int fo, len, plays; } Oneshot;

typedef struct { int used, type, enabled, filter_type; float p[MAX_PARAMS]; } Effect;

typedef struct {
    int players_count, oneshots_count, sync;
    Player *players;
    Oneshot *oneshots;
    Effect effects[MAX_EFFECTS];
    FILE *rec_file;
    int rec_running;
    double rec_seconds, rec_started_at;
} Instance;

static Instance *instances[MAX_INSTANCES];
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;   /* finalizers run on another thread */
#define LOCK   pthread_mutex_lock(&mu)
#define UNLOCK pthread_mutex_unlock(&mu)

static double now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000.0 + ts.tv_nsec / 1e6;
}

/* ---- lookups (called with the lock held) ---- */

static Instance *instance(jint i) {
    return (i >= 0 && i < MAX_INSTANCES) ? instances[i] : NULL;
}

static Player *player(jint i, jint n) {
    Instance *in = instance(i);
    return (in && n >= 0 && n < in->players_count) ? &in->players[n] : NULL;
}

static Effect *effect(jint i, jint x, int type) {
    Instance *in = instance(i);
    if (!in || x < 0 || x >= MAX_EFFECTS) return NULL;
    Effect *e = &in->effects[x];
    return (e->used && e->type == type) ? e : NULL;
}

/* Current position in ms; pads loop, so it wraps modulo the duration. */
static double position(const Player *p) {
    double pos = p->base_ms + (p->playing ? now_ms() - p->started_at : 0);
    if (pos < 0) pos = 0;
    if (p->duration_ms > 0) pos -= (double)(long long)(pos / p->duration_ms) * p->duration_ms;
    return pos;
}

static void set_position(Player *p, double ms) {
    p->base_ms = ms < 0 ? 0 : ms;
    p->started_at = now_ms();
}

static double record_seconds(const Instance *in) {
    return in->rec_seconds + (in->rec_running ? (now_ms() - in->rec_started_at) / 1000.0 : 0);
}

/* ---- MP4 duration: top-level boxes -> moov -> mvhd ---- */

static int read_at(FILE *f, long long off, unsigned char *buf, size_t n) {
    return fseeko(f, (off_t)off, SEEK_SET) == 0 && fread(buf, 1, n, f) == n;
}

static uint64_t be(const unsigned char *b, int n) {
    uint64_t v = 0;
    while (n--) v = (v << 8) | *b++;
    return v;
}

/* Finds box `type` among the boxes in [start, end); gives its payload range. */
static int find_box(FILE *f, long long start, long long end, const char *type,
                    long long *pstart, long long *pend) {
    unsigned char h[16];
    while (start + 8 <= end && read_at(f, start, h, 8)) {
        long long size = (long long)be(h, 4), header = 8;
        if (size == 1) {                              /* 64-bit largesize follows */
            if (!read_at(f, start + 8, h + 8, 8)) return 0;
            size = (long long)be(h + 8, 8), header = 16;
        } else if (size == 0) {
            size = end - start;                       /* box runs to the end */
        }
        if (size < header || start + size > end) return 0;
        if (memcmp(h + 4, type, 4) == 0) {
            *pstart = start + header, *pend = start + size;
            return 1;
        }
        start += size;
    }
    return 0;
}

static double mp4_duration_ms(FILE *f, long long start, long long end) {
    long long ms, me, hs, he;
    unsigned char b[32];
    if (!find_box(f, start, end, "moov", &ms, &me) || !find_box(f, ms, me, "mvhd", &hs, &he))
        return 0;
    if (!read_at(f, hs, b, 1)) return 0;
    int v1 = b[0] == 1;                               /* version 1: 64-bit times and duration */
    if (hs + (v1 ? 32 : 20) > he || !read_at(f, hs, b, v1 ? 32 : 20)) return 0;
    uint64_t timescale = be(b + (v1 ? 20 : 12), 4);
    uint64_t duration = v1 ? be(b + 24, 8) : be(b + 16, 4);
    if (!timescale || duration == (v1 ? UINT64_MAX : 0xFFFFFFFFu)) return 0;  /* unknown */
    return (double)duration * 1000.0 / (double)timescale;
}

/* Reads the sound stored at [fo, fo+len) of the apk; len < 0 means "to the end". */
static int read_sound(const char *path, long long fo, long long len, double *duration_ms) {
    FILE *f = path ? fopen(path, "rb") : NULL;
    *duration_ms = 0;
    if (!f) return 0;
    long long size = fseeko(f, 0, SEEK_END) == 0 ? (long long)ftello(f) : -1;
    int ok = size >= 0 && fo >= 0 && fo <= size;
    if (ok) {
        long long end = (len < 0 || fo + len > size) ? size : fo + len;
        *duration_ms = mp4_duration_ms(f, fo, end);
    }
    fclose(f);
    return ok;
}

/* ---- instance ---- */

JNIEXPORT jint FN(SuperpoweredClass, MADPlayer)(JNIEnv *env, jobject o, jint players, jint oneshots) {
    Instance *in = calloc(1, sizeof *in);
    if (!in) return -1;
    in->players_count = players > 0 ? players : 0;
    in->oneshots_count = oneshots > 0 ? oneshots : 0;
    in->players = calloc(in->players_count + 1, sizeof(Player));
    in->oneshots = calloc(in->oneshots_count + 1, sizeof(Oneshot));
    for (int n = 0; in->players && n < in->players_count; n++) {
        Player *p = &in->players[n];
        p->volume = 1.0f, p->tempo = 1.0, p->scale = 1.0;
    }
    int slot = -1;
    LOCK;
    for (int i = 0; i < MAX_INSTANCES && slot < 0; i++)
        if (!instances[i]) slot = i;
    if (slot >= 0 && in->players && in->oneshots) instances[slot] = in;
    else slot = -1;
    UNLOCK;
    if (slot < 0) { free(in->players); free(in->oneshots); free(in); }
    return slot;
}

JNIEXPORT void FN(SuperpoweredClass, deleteMADPlayer)(JNIEnv *env, jobject o, jint i) {
    LOCK;
    Instance *in = instance(i);
    if (in) instances[i] = NULL;
    UNLOCK;
    if (!in) return;
    if (in->rec_file) fclose(in->rec_file);
    free(in->players); free(in->oneshots); free(in);
}

JNIEXPORT jint FN(SuperpoweredClass, setSync)(JNIEnv *env, jobject o, jint i, jboolean sync) {
    LOCK;
    Instance *in = instance(i);
    if (in) in->sync = sync;
    UNLOCK;
    return 0;
}

/* ---- players ---- */

JNIEXPORT void FN(SuperpoweredClass, load)(JNIEnv *env, jobject o, jint i, jint n,
                                           jstring apk, jint fo, jint len) {
    const char *path = apk ? (*env)->GetStringUTFChars(env, apk, NULL) : NULL;
    double duration;
    int ok = read_sound(path, fo, len, &duration);    /* file I/O outside the lock */
    if (path) (*env)->ReleaseStringUTFChars(env, apk, path);
    LOCK;
    Player *p = player(i, n);
    if (p) {
        p->loaded = ok;
        p->playing = p->playing && ok;                 /* reloading a playing pad keeps it playing */
        p->duration_ms = duration;
        set_position(p, 0);
    }
    UNLOCK;
}

JNIEXPORT void FN(SuperpoweredClass, playOneshot)(JNIEnv *env, jobject o, jint i, jint n,
                                                  jstring apk, jint fo, jint len) {
    LOCK;
    Instance *in = instance(i);
    if (in && n >= 0 && n < in->oneshots_count) {
        Oneshot *s = &in->oneshots[n];
        s->fo = fo, s->len = len, s->plays++;
    }
    UNLOCK;
}

JNIEXPORT void FN(SuperpoweredClass, play)(JNIEnv *env, jobject o, jint i, jint n) {
    LOCK;
    Player *p = player(i, n);
    if (p && p->loaded && !p->playing) {
        set_position(p, position(p));
        p->playing = 1;
    }
    UNLOCK;
}

JNIEXPORT void FN(SuperpoweredClass, pause)(JNIEnv *env, jobject o, jint i, jint n) {
    LOCK;
    Player *p = player(i, n);
    if (p && p->playing) {
        set_position(p, position(p));
        p->playing = 0;
    }
    UNLOCK;
}

JNIEXPORT void FN(SuperpoweredClass, setTimeToPlayer)(JNIEnv *env, jobject o, jint i, jint n, jdouble ms) {
    LOCK;
    Player *p = player(i, n);
    if (p) set_position(p, ms);
    UNLOCK;
}

JNIEXPORT jdouble FN(SuperpoweredClass, getTimeFromPlayer)(JNIEnv *env, jobject o, jint i, jint n) {
    LOCK;
    Player *p = player(i, n);
    double r = p ? position(p) : 0;
    UNLOCK;
    return r;
}

/* Peak level in (0,1] while playing: a triangle wave over the position, period 400 ms. */
JNIEXPORT jfloat FN(SuperpoweredClass, getDisplayingPeakVolume)(JNIEnv *env, jobject o, jint i, jint n) {
    LOCK;
    Player *p = player(i, n);
    float r = 0;
    if (p && p->playing) {
        long long t = (long long)position(p) % 400;
        r = 0.5f + 0.5f * (float)(t < 200 ? t : 400 - t) / 200.0f;
    }
    UNLOCK;
    return r;
}

/* Plain getters and setters of one Player field. */
#define PLAYER_GET(NAME, JTYPE, EXPR) \
    JNIEXPORT JTYPE FN(SuperpoweredClass, NAME)(JNIEnv *env, jobject o, jint i, jint n) { \
        LOCK; Player *p = player(i, n); JTYPE r = p ? (JTYPE)(EXPR) : 0; UNLOCK; return r; }
#define PLAYER_SET(NAME, JTYPE, FIELD) \
    JNIEXPORT void FN(SuperpoweredClass, NAME)(JNIEnv *env, jobject o, jint i, jint n, JTYPE v) { \
        LOCK; Player *p = player(i, n); if (p) p->FIELD = v; UNLOCK; }

PLAYER_GET(isPlayingPlayer, jboolean, p->playing)
PLAYER_GET(getDurationFromPlayer, jdouble, p->duration_ms)
PLAYER_GET(getScaleTimeFromPlayer, jdouble, p->scale)
PLAYER_SET(setScaleTimeToPlayer, jdouble, scale)
PLAYER_GET(getTempoOfPlayer, jdouble, p->tempo)
PLAYER_SET(setTempoOfPlayer, jdouble, tempo)
PLAYER_GET(getPitchOfPlayer, jint, p->pitch)
PLAYER_SET(setPitchOfPlayer, jint, pitch)
PLAYER_GET(getPlayerVolume, jfloat, p->volume)
PLAYER_SET(setPlayerVolume, jfloat, volume)

JNIEXPORT void FN(SuperpoweredClass, resetPitchOfPlayer)(JNIEnv *env, jobject o, jint i, jint n) {
    LOCK; Player *p = player(i, n); if (p) p->pitch = 0; UNLOCK;
}

/* ---- recording: an empty file plus a seconds counter ---- */

JNIEXPORT void FN(SuperpoweredClass, startRecord)(JNIEnv *env, jobject o, jint i, jstring path) {
    const char *s = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    LOCK;
    Instance *in = instance(i);
    if (in && !in->rec_running) {
        if (!in->rec_file && s) in->rec_file = fopen(s, "wb");   /* paused: same file goes on */
        in->rec_running = 1;
        in->rec_started_at = now_ms();
    }
    UNLOCK;
    if (s) (*env)->ReleaseStringUTFChars(env, path, s);
}

JNIEXPORT void FN(SuperpoweredClass, pauseRecord)(JNIEnv *env, jobject o, jint i) {
    LOCK;
    Instance *in = instance(i);
    if (in) in->rec_seconds = record_seconds(in), in->rec_running = 0;
    UNLOCK;
}

JNIEXPORT void FN(SuperpoweredClass, stopRecord)(JNIEnv *env, jobject o, jint i) {
    LOCK;
    Instance *in = instance(i);
    if (in) {
        if (in->rec_file) fclose(in->rec_file);
        in->rec_file = NULL, in->rec_running = 0, in->rec_seconds = 0;
    }
    UNLOCK;
}

JNIEXPORT jfloat FN(SuperpoweredClass, getRecordingTime)(JNIEnv *env, jobject o, jint i) {
    LOCK;
    Instance *in = instance(i);
    float r = in ? (float)record_seconds(in) : 0;
    UNLOCK;
    return r;
}

/* ---- effects ---- */

/* Returns the new effect's index in the instance, or -1 (bad instance/type, table full). */
JNIEXPORT jint FN(SuperpoweredClass, addEffectWithType)(JNIEnv *env, jobject o, jint i, jint type) {
    LOCK;
    Instance *in = instance(i);
    int x = -1;
    for (int k = 0; in && type >= 0 && type < EFFECT_TYPES && k < MAX_EFFECTS && x < 0; k++)
        if (!in->effects[k].used) {
            x = k;
            memset(&in->effects[k], 0, sizeof(Effect));
            in->effects[k].used = 1, in->effects[k].type = type;
        }
    UNLOCK;
    return x;
}

JNIEXPORT void FN(SuperpoweredClass, removeEffectWithType)(JNIEnv *env, jobject o, jint i, jint x, jint type) {
    LOCK; Effect *e = effect(i, x, type); if (e) e->used = 0; UNLOCK;
}

/* reset*: enable off, every parameter (and the filter type) back to 0. */
static void reset_effect(Effect *e) {
    if (e) e->enabled = 0, e->filter_type = 0, memset(e->p, 0, sizeof e->p);
}

/* setXEnable / getXEnable / resetX of one effect class. */
#define EFFECT_BASICS(CLS, TYPE, SET, GET, RESET) \
    JNIEXPORT void FN(CLS, SET)(JNIEnv *env, jobject o, jint i, jint x, jboolean on) { \
        LOCK; Effect *e = effect(i, x, TYPE); if (e) e->enabled = on != 0; UNLOCK; } \
    JNIEXPORT jboolean FN(CLS, GET)(JNIEnv *env, jobject o, jint i, jint x) { \
        LOCK; Effect *e = effect(i, x, TYPE); jboolean r = e && e->enabled; UNLOCK; return r; } \
    JNIEXPORT void FN(CLS, RESET)(JNIEnv *env, jobject o, jint i, jint x) { \
        LOCK; reset_effect(effect(i, x, TYPE)); UNLOCK; }

/* A float parameter kept in slot SLOT of the effect's p[]. */
#define EFFECT_PARAM(CLS, TYPE, SET, GET, SLOT) \
    JNIEXPORT void FN(CLS, SET)(JNIEnv *env, jobject o, jint i, jint x, jfloat v) { \
        LOCK; Effect *e = effect(i, x, TYPE); if (e) e->p[SLOT] = v; UNLOCK; } \
    JNIEXPORT jfloat FN(CLS, GET)(JNIEnv *env, jobject o, jint i, jint x) { \
        LOCK; Effect *e = effect(i, x, TYPE); float r = e ? e->p[SLOT] : 0; UNLOCK; return r; }

EFFECT_BASICS(FlangerEffect, FLANGER, setFlangerEnable, getFlangerEnable, resetFlanger)
EFFECT_PARAM(FlangerEffect, FLANGER, setDepth, getDepth, 0)
EFFECT_PARAM(FlangerEffect, FLANGER, setLFOBeats, getLFOBeats, 1)
EFFECT_PARAM(FlangerEffect, FLANGER, setFlangerWet, getFlangerWet, 2)

EFFECT_BASICS(FilterEffect, FILTER, setFilterEnabled, getFilterEnable, resetFilter)
EFFECT_PARAM(FilterEffect, FILTER, setFilterFrequency, getFilterFrequency, 0)
EFFECT_PARAM(FilterEffect, FILTER, setFilterResonance, getFilterResonance, 1)
EFFECT_PARAM(FilterEffect, FILTER, setFilterDecibel, getFilterDecibel, 2)
EFFECT_PARAM(FilterEffect, FILTER, setFilterOctave, getFilterOctave, 3)
EFFECT_PARAM(FilterEffect, FILTER, setFilterSlope, getFilterSlope, 4)

/* Java indexes FilterType.values() with the result, so only 0..5 is ever stored. */
JNIEXPORT void FN(FilterEffect, setFilterType)(JNIEnv *env, jobject o, jint i, jint x, jint t) {
    LOCK; Effect *e = effect(i, x, FILTER); if (e && t >= 0 && t <= 5) e->filter_type = t; UNLOCK;
}
JNIEXPORT jint FN(FilterEffect, getFilterType)(JNIEnv *env, jobject o, jint i, jint x) {
    LOCK; Effect *e = effect(i, x, FILTER); jint r = e ? e->filter_type : 0; UNLOCK; return r;
}

EFFECT_BASICS(ReverbEffect, REVERB, setReverbEnable, getReverbEnable, resetReverb)
EFFECT_PARAM(ReverbEffect, REVERB, setReverbDry, getReverbDry, 0)
EFFECT_PARAM(ReverbEffect, REVERB, setReverbWet, getReverbWet, 1)
EFFECT_PARAM(ReverbEffect, REVERB, setReverbMix, getReverbMix, 2)
EFFECT_PARAM(ReverbEffect, REVERB, setReverbDamp, getReverbDamp, 4)
EFFECT_PARAM(ReverbEffect, REVERB, setReverbRoomSize, getReverbRoomSize, 5)
EFFECT_PARAM(ReverbEffect, REVERB, setReverbWidth, getReverbWidth, 3)

EFFECT_BASICS(RollEffect, ROLL, setRollEnable, getRollEnable, resetRoll)
EFFECT_PARAM(RollEffect, ROLL, setRollBPM, getRollBPM, 0)
EFFECT_PARAM(RollEffect, ROLL, setRollWet, getRollWet, 1)
EFFECT_PARAM(RollEffect, ROLL, setRollBeats, getRollBeats, 2)

EFFECT_BASICS(EQEffect, EQ, setEQEnable, getEQEnable, resetEQ)

/* Band gains live in p[band]; bands outside 0..MAX_PARAMS-1 are ignored and read 0. */
JNIEXPORT void FN(EQEffect, setEQBandGain)(JNIEnv *env, jobject o, jint i, jint x, jint band, jfloat gain) {
    LOCK; Effect *e = effect(i, x, EQ); if (e && band >= 0 && band < MAX_PARAMS) e->p[band] = gain; UNLOCK;
}
JNIEXPORT jfloat FN(EQEffect, getEQBandGain)(JNIEnv *env, jobject o, jint i, jint x, jint band) {
    LOCK;
    Effect *e = effect(i, x, EQ);
    float r = (e && band >= 0 && band < MAX_PARAMS) ? e->p[band] : 0;
    UNLOCK;
    return r;
}

EFFECT_BASICS(CompressorEffect, COMPRESSOR, setCompressorEnable, getCompressorEnable, resetCompressor)
EFFECT_PARAM(CompressorEffect, COMPRESSOR, setCompressorInputGain, getCompressorInputGain, 0)
EFFECT_PARAM(CompressorEffect, COMPRESSOR, setCompressorOutputGain, getCompressorOutputGain, 1)
EFFECT_PARAM(CompressorEffect, COMPRESSOR, setCompressorWet, getCompressorWet, 2)
EFFECT_PARAM(CompressorEffect, COMPRESSOR, setCompressorAttack, getCompressorAttack, 3)
EFFECT_PARAM(CompressorEffect, COMPRESSOR, setCompressorRelease, getCompressorRelease, 4)
EFFECT_PARAM(CompressorEffect, COMPRESSOR, setCompressorRatio, getCompressorRatio, 5)
EFFECT_PARAM(CompressorEffect, COMPRESSOR, setCompressorThreashold, getCompressorThreashold, 6)
EFFECT_PARAM(CompressorEffect, COMPRESSOR, setCompressorHpCutOff, getCompressorHpCutOff, 7)
