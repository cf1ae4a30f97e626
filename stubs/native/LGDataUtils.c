/*
 * Stand-in for the flight controller's native packer behind com.valdelix.macrochip.sdk.LGDataUtils
 * (libLGDataUtils.so). It copies the public fields of the com.valdelix.macrochip.mode beans into the
 * payload of a 0x68 frame and back, by JNI field name, in the layouts below.
 *
 * Every payload is a little-endian bit string: a field of width w at bit b takes bits b..b+w-1, bit b%8
 * of byte b/8 holding its lowest bit. So a byte-aligned 16- or 32-bit field is plain little-endian,
 * and "byte 8 bit 3" is mask 0x08 of byte 8. Unnamed bits are 0. Outgoing values are cut to their
 * width; a float field goes as the nearest int32 (the callers keep degrees x 1e7 in floats). Incoming
 * fields marked s are sign-extended, the others are unsigned; a float field gets the int32 value.
 *
 * Outgoing (bean -> payload; the caller adds 68, cmd, length before and the xor after; a null bean
 * gives null):
 *  convertHyControl  LGControlHyBean  cmd 0x01, 13 bytes
 *    0 rocker1  1 rocker2  2 rocker3  3 rocker4  4 leftRightTrim  5 upDownTrim  6 ctrlPanel  7 display
 *    8 bit0 goHome  bit1 stop  bit2 autoTakeoff  bit3 autoLand  bit4 lockUnlock  bit5 followMe
 *      bit6 circleFly  bit7 popublicFly
 *    9 bit0 gpsMode  bit1 video  bit2 magCor  bit3 VisionFollow
 *    10 PTZ_V  11 PTZ_H  12 0
 *  convertExtend     HyExtendBean     cmd 0x0B, 8 bytes
 *    0 SkyFly  1 FarFly  2 SpiralFly  3 SportMode  4 ForbidTakeOff  5-7 0
 *  convertCycle      LGCycleBean      cmd 0x03, 12 bytes
 *    0-3 CircleGpsLon int32  4-7 CircleGpsLat int32  8 bits0-6 CircleSpeed, bit7 CircleNumber
 *    9-11 (bits 72-95) CircleAltitude in bits 72-83, CircleRadius in bits 84-95 (12 bits each, dm)
 *  convertFlyLine    LGFlyLineBean    cmd 0x04, 12 bytes
 *    0-3 PointGpsLon int32  4-7 PointGpsLat int32  8 PointNum  9-10 PointAltitude int16 (dm)
 *    11 low nibble PointSpeed, high nibble PointTime
 *  convertSetInfo    LGSettingBean    cmd 0x0A, 15 bytes
 *    0-3 Camera1..Camera8, one nibble each (byte 0 low nibble Camera1, high nibble Camera2, ...)
 *    4-5 Weight int16  6 TransDist  7 Resolution  8-9 MagDec int16  10-11 Limhigh int16
 *    12-13 Limdistance int16  14 0
 *  convertLightInfo  LightBean        cmd 0x07, 4 bytes
 *    0 low nibble lightType1, high nibble lightType2  1 readN  2 greenN  3 blueN
 *
 * Incoming (payload after 58 ID LEN -> bean; a null or shorter payload gives a bean of zeros,
 * a longer one is read from its start):
 *  convertGetPlaneSjInfo  LGPlaneSjBean   (frame 0x8B, id 3001), 28 bytes
 *    0-1 AttitudeYaw s16  2-3 AttitudeRoll s16  4-5 AttitudePitch s16 (1/100 degree)
 *    6 Armed  7 RcFastMode  8 MagInitOk  9 FlyMode  10 modeGps  11 GpsNum  12 GpsFine  13 LowBat
 *    14 BatVal  15 PTZadj  16 MagXYCalib  17 MagZCalib  18 InsCalib  19 ForbidTakeOffSta
 *    20 BaroInitOk  21 Takeoff  22 AutoLand  23 LandFinish  24 CurrOver  25 Photo  26 VideoOn
 *    27 Camera
 *  convertGetPlaneGpsInfo2 LGPlaneGpsBean2 (frame 0x9D, id 3008), 16 bytes
 *    0-3 AirplaneLon s32  4-7 AirplaneLat s32  8-9 Distance  10-11 Altitude  12-13 Speed
 *    14-15 Velocity s16
 *  convertSjGetHyInfo9B   SJHyInfo9BBean  (frame 0x9B, id 3006), 4 bytes
 *    0 Thor  1 Yaw  2 Pitch  3 Roll
 *  convertSjGetHyInfo9C   SJHyInfo9CBean  (frame 0x9C, id 3003), 22 bytes
 *    0-1 Distance  2 OAWarn  3-4 OADis  5 BatPer  6-7 BatVal  8 BatLegal  9 RmoteVol  10 RtlSetp
 *    11 IndoorMode  12 HeighLimt  13 DistanceLimit  14 FarFlySta  15 SkyFlySta  16 SpiralSta
 *    17 ZoomInOut  18 MagNeedCal  19-20 MagInterference  21 SportMode
 *  convertHyPointBean     HyPointBean     (id 3009), 8 bytes: 0-3 PointGpsLon s32  4-7 PointGpsLat s32
 *  convertGetPlaneGpsInfo LGPlaneGpsBean, convertSjHyBfInfo SJHyInfoBFBean: no fields, any payload
 *  gives a new bean.
 * The other natives LGDataUtils declares have no caller in the app and are not registered.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <string.h>

#define BEAN(name) "com/valdelix/macrochip/mode/" name

typedef struct {
    const char *name;
    char sig;          /* Java type: 'I' int, 'S' short, 'F' float */
    short bit;         /* first bit in the payload */
    char width;        /* bits */
    char sign;         /* 1: incoming value is sign-extended */
} Field;

typedef struct {
    const char *cls;
    const Field *fields;
    int count;
    int size;          /* payload bytes */
} Layout;

#define LAYOUT(cls, f, size) { BEAN(cls), f, sizeof(f) / sizeof(f[0]), size }
#define U8(n, at) { n, 'I', (at) * 8, 8, 0 }
#define FLAG(n, byte, b) { n, 'I', (byte) * 8 + (b), 1, 0 }

static const Field CONTROL[] = {
    U8("rocker1", 0), U8("rocker2", 1), U8("rocker3", 2), U8("rocker4", 3),
    U8("leftRightTrim", 4), U8("upDownTrim", 5), U8("ctrlPanel", 6), U8("display", 7),
    FLAG("goHome", 8, 0), FLAG("stop", 8, 1), FLAG("autoTakeoff", 8, 2), FLAG("autoLand", 8, 3),
    FLAG("lockUnlock", 8, 4), FLAG("followMe", 8, 5), FLAG("circleFly", 8, 6), FLAG("popublicFly", 8, 7),
    FLAG("gpsMode", 9, 0), FLAG("video", 9, 1), FLAG("magCor", 9, 2), FLAG("VisionFollow", 9, 3),
    U8("PTZ_V", 10), U8("PTZ_H", 11),
};
static const Field EXTEND[] = {
    U8("SkyFly", 0), U8("FarFly", 1), U8("SpiralFly", 2), U8("SportMode", 3), U8("ForbidTakeOff", 4),
};
static const Field CYCLE[] = {
    { "CircleGpsLon", 'F', 0, 32, 1 }, { "CircleGpsLat", 'F', 32, 32, 1 },
    { "CircleSpeed", 'I', 64, 7, 0 }, FLAG("CircleNumber", 8, 7),
    { "CircleAltitude", 'S', 72, 12, 0 }, { "CircleRadius", 'S', 84, 12, 0 },
};
static const Field FLY_LINE[] = {
    { "PointGpsLon", 'F', 0, 32, 1 }, { "PointGpsLat", 'F', 32, 32, 1 }, U8("PointNum", 8),
    { "PointAltitude", 'I', 72, 16, 1 }, { "PointSpeed", 'I', 88, 4, 0 }, { "PointTime", 'I', 92, 4, 0 },
};
static const Field SETTING[] = {
    { "Camera1", 'I', 0, 4, 0 }, { "Camera2", 'I', 4, 4, 0 }, { "Camera3", 'I', 8, 4, 0 },
    { "Camera4", 'I', 12, 4, 0 }, { "Camera5", 'I', 16, 4, 0 }, { "Camera6", 'I', 20, 4, 0 },
    { "Camera7", 'I', 24, 4, 0 }, { "Camera8", 'I', 28, 4, 0 },
    { "Weight", 'S', 32, 16, 1 }, U8("TransDist", 6), U8("Resolution", 7), { "MagDec", 'I', 64, 16, 1 },
    { "Limhigh", 'S', 80, 16, 1 }, { "Limdistance", 'S', 96, 16, 1 },
};
static const Field LIGHT[] = {
    { "lightType1", 'I', 0, 4, 0 }, { "lightType2", 'I', 4, 4, 0 },
    U8("readN", 1), U8("greenN", 2), U8("blueN", 3),
};
static const Field POINT[] = {
    { "PointGpsLon", 'F', 0, 32, 1 }, { "PointGpsLat", 'F', 32, 32, 1 },
};
static const Field PLANE_SJ[] = {
    { "AttitudeYaw", 'I', 0, 16, 1 }, { "AttitudeRoll", 'I', 16, 16, 1 }, { "AttitudePitch", 'I', 32, 16, 1 },
    U8("Armed", 6), U8("RcFastMode", 7), U8("MagInitOk", 8), U8("FlyMode", 9), U8("modeGps", 10),
    U8("GpsNum", 11), U8("GpsFine", 12), U8("LowBat", 13), U8("BatVal", 14), U8("PTZadj", 15),
    U8("MagXYCalib", 16), U8("MagZCalib", 17), U8("InsCalib", 18), U8("ForbidTakeOffSta", 19),
    U8("BaroInitOk", 20), U8("Takeoff", 21), U8("AutoLand", 22), U8("LandFinish", 23),
    U8("CurrOver", 24), U8("Photo", 25), U8("VideoOn", 26), U8("Camera", 27),
};
static const Field PLANE_GPS2[] = {
    { "AirplaneLon", 'I', 0, 32, 1 }, { "AirplaneLat", 'I', 32, 32, 1 }, { "Distance", 'I', 64, 16, 0 },
    { "Altitude", 'I', 80, 16, 0 }, { "Speed", 'I', 96, 16, 0 }, { "Velocity", 'I', 112, 16, 1 },
};
static const Field INFO_9B[] = { U8("Thor", 0), U8("Yaw", 1), U8("Pitch", 2), U8("Roll", 3) };
static const Field INFO_9C[] = {
    { "Distance", 'I', 0, 16, 0 }, U8("OAWarn", 2), { "OADis", 'I', 24, 16, 0 }, U8("BatPer", 5),
    { "BatVal", 'I', 48, 16, 0 }, U8("BatLegal", 8), U8("RmoteVol", 9), U8("RtlSetp", 10),
    U8("IndoorMode", 11), U8("HeighLimt", 12), U8("DistanceLimit", 13), U8("FarFlySta", 14),
    U8("SkyFlySta", 15), U8("SpiralSta", 16), U8("ZoomInOut", 17), U8("MagNeedCal", 18),
    { "MagInterference", 'I', 152, 16, 0 }, U8("SportMode", 21),
};

static const Layout L_CONTROL = LAYOUT("LGControlHyBean", CONTROL, 13);
static const Layout L_EXTEND = LAYOUT("HyExtendBean", EXTEND, 8);
static const Layout L_CYCLE = LAYOUT("LGCycleBean", CYCLE, 12);
static const Layout L_FLY_LINE = LAYOUT("LGFlyLineBean", FLY_LINE, 12);
static const Layout L_SETTING = LAYOUT("LGSettingBean", SETTING, 15);
static const Layout L_LIGHT = LAYOUT("LightBean", LIGHT, 4);
static const Layout L_POINT = LAYOUT("HyPointBean", POINT, 8);
static const Layout L_PLANE_SJ = LAYOUT("LGPlaneSjBean", PLANE_SJ, 28);
static const Layout L_PLANE_GPS2 = LAYOUT("LGPlaneGpsBean2", PLANE_GPS2, 16);
static const Layout L_INFO_9B = LAYOUT("SJHyInfo9BBean", INFO_9B, 4);
static const Layout L_INFO_9C = LAYOUT("SJHyInfo9CBean", INFO_9C, 22);
static const Layout L_PLANE_GPS = { BEAN("LGPlaneGpsBean"), NULL, 0, 0 };
static const Layout L_INFO_BF = { BEAN("SJHyInfoBFBean"), NULL, 0, 0 };

static jfieldID field_id(JNIEnv *env, jclass cls, const Field *f) {
    char sig[2] = { f->sig, 0 };
    return (*env)->GetFieldID(env, cls, f->name, sig);
}

static jbyteArray pack(JNIEnv *env, jobject bean, const Layout *l) {
    if (bean == NULL) return NULL;
    unsigned char buf[32];
    memset(buf, 0, sizeof(buf));
    jclass cls = (*env)->GetObjectClass(env, bean);
    for (int i = 0; i < l->count; i++) {
        const Field *f = &l->fields[i];
        jfieldID id = field_id(env, cls, f);
        if (id == NULL) return NULL;
        int64_t v;
        if (f->sig == 'S') v = (*env)->GetShortField(env, bean, id);
        else if (f->sig == 'F') v = llround((*env)->GetFloatField(env, bean, id));
        else v = (*env)->GetIntField(env, bean, id);
        for (int b = 0; b < f->width; b++) {
            int at = f->bit + b;
            if ((v >> b) & 1) buf[at / 8] |= (unsigned char) (1 << (at % 8));
        }
    }
    jbyteArray out = (*env)->NewByteArray(env, l->size);
    if (out != NULL) (*env)->SetByteArrayRegion(env, out, 0, l->size, (const jbyte *) buf);
    return out;
}

static jobject unpack(JNIEnv *env, jbyteArray data, const Layout *l) {
    jclass cls = (*env)->FindClass(env, l->cls);
    if (cls == NULL) return NULL;
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    if (init == NULL) return NULL;
    jobject bean = (*env)->NewObject(env, cls, init);
    if (bean == NULL || l->count == 0 || data == NULL || (*env)->GetArrayLength(env, data) < l->size) return bean;
    unsigned char buf[32];
    (*env)->GetByteArrayRegion(env, data, 0, l->size, (jbyte *) buf);
    for (int i = 0; i < l->count; i++) {
        const Field *f = &l->fields[i];
        jfieldID id = field_id(env, cls, f);
        if (id == NULL) return NULL;
        int64_t v = 0;
        for (int b = 0; b < f->width; b++) {
            int at = f->bit + b;
            if ((buf[at / 8] >> (at % 8)) & 1) v |= (int64_t) 1 << b;
        }
        if (f->sign && (v >> (f->width - 1))) v -= (int64_t) 1 << f->width;
        if (f->sig == 'S') (*env)->SetShortField(env, bean, id, (jshort) v);
        else if (f->sig == 'F') (*env)->SetFloatField(env, bean, id, (jfloat) v);
        else (*env)->SetIntField(env, bean, id, (jint) v);
    }
    return bean;
}

#define PACKER(fn, l) static jbyteArray fn(JNIEnv *e, jclass c, jobject b) { return pack(e, b, &l); }
#define UNPACKER(fn, l) static jobject fn(JNIEnv *e, jclass c, jbyteArray d) { return unpack(e, d, &l); }

PACKER(convertSetInfo, L_SETTING)
PACKER(convertExtend, L_EXTEND)
PACKER(convertCycle, L_CYCLE)
PACKER(convertFlyLine, L_FLY_LINE)
PACKER(convertHyControl, L_CONTROL)
PACKER(packLightInfo, L_LIGHT)
UNPACKER(unpackHyPointBean, L_POINT)
UNPACKER(convertGetPlaneGpsInfo, L_PLANE_GPS)
UNPACKER(convertGetPlaneSjInfo, L_PLANE_SJ)
UNPACKER(convertGetPlaneGpsInfo2, L_PLANE_GPS2)
UNPACKER(convertSjGetHyInfo9B, L_INFO_9B)
UNPACKER(convertSjGetHyInfo9C, L_INFO_9C)
UNPACKER(convertSjHyBfInfo, L_INFO_BF)

#define OUT(fn, cls) { #fn, "(L" BEAN(cls) ";)[B", (void *) fn }
#define IN(fn, cls, impl) { #fn, "([B)L" BEAN(cls) ";", (void *) impl }

static const JNINativeMethod METHODS[] = {
    OUT(convertSetInfo, "LGSettingBean"),
    OUT(convertExtend, "HyExtendBean"),
    OUT(convertCycle, "LGCycleBean"),
    OUT(convertFlyLine, "LGFlyLineBean"),
    OUT(convertHyControl, "LGControlHyBean"),
    { "convertLightInfo", "(L" BEAN("LightBean") ";)[B", (void *) packLightInfo },
    IN(convertHyPointBean, "HyPointBean", unpackHyPointBean),
    IN(convertGetPlaneGpsInfo, "LGPlaneGpsBean", convertGetPlaneGpsInfo),
    IN(convertGetPlaneSjInfo, "LGPlaneSjBean", convertGetPlaneSjInfo),
    IN(convertGetPlaneGpsInfo2, "LGPlaneGpsBean2", convertGetPlaneGpsInfo2),
    IN(convertSjGetHyInfo9B, "SJHyInfo9BBean", convertSjGetHyInfo9B),
    IN(convertSjGetHyInfo9C, "SJHyInfo9CBean", convertSjGetHyInfo9C),
    IN(convertSjHyBfInfo, "SJHyInfoBFBean", convertSjHyBfInfo),
};

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass cls = (*env)->FindClass(env, "com/valdelix/macrochip/sdk/LGDataUtils");
    if (cls == NULL) return JNI_ERR;
    if ((*env)->RegisterNatives(env, cls, METHODS, sizeof(METHODS) / sizeof(METHODS[0])) != 0) return JNI_ERR;
    return JNI_VERSION_1_6;
}
