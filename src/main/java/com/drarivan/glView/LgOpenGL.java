/*
 * Draws one full-screen textured quad with OpenGL ES 2.0, from either an Android Bitmap or three
 * separate YUV 4:2:0 planes. The constructor builds the quad's vertex and texture-coordinate
 * buffers and compiles the Vertex.sh and Fragment.sh asset shaders. It then looks up their
 * attribute and uniform locations and generates four texture names, so it must run on a thread
 * with a current GL context. Each drawSelf call records the image size, recomputes the aspect-fit
 * scale, and sets the rotation, mode, scale and size uniforms. It then uploads the image into
 * textures and draws a four-vertex triangle strip. View sizes start at zero, so aspect fit has no
 * effect until ViewSizeChanged has run.
 */
package com.drarivan.glView;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class LgOpenGL {
    // 位置数据Buffer
    private FloatBuffer mVertexBuffer;
    // a_texCoord
    private int attribTexCoord;
    //材质的buffer
    private FloatBuffer mColorBuffer;
    // 需要绘制的顶点数
    private int vCount = 0;
    // 顶点位置属性引用
    private int maPositionHandle;
    //着色器程序id
    private int mProgram;
    //顶点着色器代码
    private String mVertexShader ;
    // 片元着色器代码
    private  String mFragmentShader;
    
    // Shader中的变量
    private int FshTextureMode,FshTextureY,FshTextureU,FshTextureV,VshRotate,VshScaleFit,VshScale,VshImgSize; 

    //旋转角度
    public double Rotate;
    //缩放倍数
    private float lgScaleX= 1.0f,lgScaleY= 1.0f;
    //缩放模式
    public boolean ScaleFit = false;
    //图片宽高
    public float ImgSizeW=0,ImgSizeH=0;
    //视图宽高
    public float ViewSizeW=0,ViewSizeH=0;

    //纹理
    private int FshTextureRGB,FshTextureYId,FshTextureUId,FshTextureVId;

    //初始化函数
    LgOpenGL(Context mcontext)
    {
        // vCount becomes 12 floats / 3 per vertex = 4, the vertex count passed to every
        // glDrawArrays.
        vCount=lgCreat12Map();
        initShader(mcontext);
        // FshTextureRGB serves the Bitmap path on unit 0; the other three hold the Y, U and V
        // planes, which setTexture binds to units 0, 1 and 2.
        FshTextureRGB = createTexture();
        FshTextureYId = createTexture();
        FshTextureUId = createTexture();
        FshTextureVId = createTexture();
    }

    //创建显示栅格
    private int lgCreat12Map(){
        //顶点坐标数据的初始化
        final float UNIT_SIZE = 1.0f;
        // Corners in the order top-left, bottom-left, top-right, bottom-right, which as a
        // GL_TRIANGLE_STRIP forms two triangles covering clip space from -1 to 1 at z 0.
        float vertices[] = new float[]
                {
                        -UNIT_SIZE, UNIT_SIZE, 0,
                        -UNIT_SIZE, -UNIT_SIZE, 0,
                        UNIT_SIZE, UNIT_SIZE,0,
                        UNIT_SIZE, -UNIT_SIZE,0
                };

        //创建顶点坐标数据缓冲
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        // A direct buffer in native byte order lets GL read the floats as they are; position is
        // rewound to 0 because glVertexAttribPointer reads from the buffer's current position.
        vbb.order(ByteOrder.nativeOrder());// 设置字节顺序
        mVertexBuffer = vbb.asFloatBuffer();//转换为Float型缓冲
        mVertexBuffer.put(vertices);// 向缓冲区中放入顶点坐标数据
        mVertexBuffer.position(0);//设置缓冲区起始位置

        // Two floats per vertex, matched by index to the corners above: top-left gets (0,1),
        // bottom-left (0,0), top-right (1,1), bottom-right (1,0).
        float texCoor[] =new float[]{
                0f, 1f,0f,0f,1f,1f,1f,0f
        };
        //纹理坐标数据初始化
        ByteBuffer cbb = ByteBuffer.allocateDirect(texCoor.length * 4);// 创建纹理坐标数据缓冲
        cbb.order(ByteOrder.nativeOrder());// 设置字节顺序
        mColorBuffer = cbb.asFloatBuffer();// 转换为Float型缓冲
        mColorBuffer.put(texCoor);// 向缓冲区中放入纹理坐标数据
        mColorBuffer.position(0);// 设置缓冲区起始位置

        //返回顶点数量
        return vertices.length / 3;
    }

    /**
     * Needs a current GL context; a uniform location of -1 means the name is absent or unused in
     * the linked program, and glUniform calls with -1 are ignored by GL.
     */
    private void initShader(Context mcontex){
        //加载顶点着色器的脚本内容
        mVertexShader = LgShaderUtil.loadFromAssetsFile("Vertex.sh", mcontex.getResources());
        //加载片元着色器的脚本内容
        mFragmentShader = LgShaderUtil.loadFromAssetsFile("Fragment.sh", mcontex.getResources());
        //基于顶点着色器与片元着色器创建程序
        mProgram = LgShaderUtil.createProgram(mVertexShader, mFragmentShader);
        //针对顶点着色器中的attribute变量获取其位置id(整型)
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");

        attribTexCoord=GLES20.glGetAttribLocation(mProgram, "a_texCoord");

        // These locations are looked up once here and reused by both drawSelf overloads on every
        // frame.
        FshTextureMode = GLES20.glGetUniformLocation(mProgram, "TextureMode"); // 模式
        FshTextureY = GLES20.glGetUniformLocation(mProgram, "TextureY");
        FshTextureU = GLES20.glGetUniformLocation(mProgram, "TextureU");
        FshTextureV = GLES20.glGetUniformLocation(mProgram, "TextureV");
        VshRotate = GLES20.glGetUniformLocation(mProgram, "Rotate"); // 角度调整
        VshScale = GLES20.glGetUniformLocation(mProgram, "Scale"); // 缩放比例
        VshImgSize = GLES20.glGetUniformLocation(mProgram, "ImgSize"); // 尺寸大小
        VshScaleFit = GLES20.glGetUniformLocation(mProgram, "ScaleFit");
    }

    //创建纹理
    private int createTexture() {
        // Only reserves a name; storage, filtering and wrapping are set later when setTexture
        // binds it and uploads data.
        int[] tex = new int[1];
        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        GLES20.glGenTextures(1, tex, 0);
        return tex[0];
    }

    /**
     * Uploads Y at full size to unit 0, and U and V at half width and half height to units 1 and
     * 2, as one-byte GL_LUMINANCE texels, then points the sampler uniforms at those units. It must
     * run after glUseProgram, since glUniform1i writes to the program in use. Example: a 640×480
     * frame gives a 640×480 Y texture and two 320×240 chroma textures, and an odd width such as
     * 641 gives chroma 320 wide. Each buffer is rewound because DrawFrame leaves its position at
     * the end after put.
     */
    private void setTexture(Buffer Y, Buffer U, Buffer V, int width, int height) {
        // y
        Y.position(0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, FshTextureYId);
        // Nearest filtering when shrinking, linear when enlarging, no mipmaps and edge clamping;
        // every plane and the bitmap texture get the same settings.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width , height,0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, Y);
        GLES20.glUniform1i(FshTextureY, 0);
        // u
        U.position(0);
        // 注意这里的是GLES20.GL_TEXTURE1 ，不是GLES20.GL_TEXTURE0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, FshTextureUId);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width/2, height/2,0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, U);
        GLES20.glUniform1i(FshTextureU, 1); //GLES20.GL_TEXTURE1
        // v
        V.position(0);
        // 注意这里的是GLES20.GL_TEXTURE2 ，不是GLES20.GL_TEXTURE0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, FshTextureVId);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width/2, height/2,0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, V);
        GLES20.glUniform1i(FshTextureV, 2);  //GLES20.GL_TEXTURE2
    }

    //设置填充模式
    public void setScaleAspectFit(boolean ScaleFit)
    {
        // Compares the image's height/width ratio with the view's to set lgScaleX and lgScaleY;
        // with fit on but any size zero or negative, the previous scale values are kept unchanged.
        this.ScaleFit = ScaleFit;

        if(!this.ScaleFit)
        {
            //关闭自适应
            lgScaleX=1;lgScaleY=1;
        }else {
            // 视图与图片宽高均有效时才计算缩放
            if(ImgSizeW>0&&ImgSizeH>0&&ViewSizeW>0&&ViewSizeH>0)
            {

                // Example: a 1920×1080 image (ratio 0.5625) in a 1080×1920 view (ratio 1.778)
                // takes this branch, giving X=1 and Y=1080/1920=0.5625, with no further change
                // since the image ratio is not above 1.
                if(ImgSizeH / ImgSizeW< ViewSizeH / ViewSizeW)
                {
                    lgScaleX=1;
                    lgScaleY= ViewSizeW/ViewSizeH;
                    // Example: a 1000×1500 image (1.5) in a 1000×2000 view (2.0) first gets Y=0.5,
                    // then both are multiplied by 1.5, giving X=1.5 and Y=0.75.
                    if(ImgSizeH / ImgSizeW>1) {
                        lgScaleY*=ImgSizeH / ImgSizeW;
                        lgScaleX*=ImgSizeH / ImgSizeW;
                    }
                }else
                {
                    // Example: a 2000×1000 image (0.5) in a 2000×800 view (0.4) gets X=0.4 and
                    // Y=1, then both are divided by 0.5, giving X=0.8 and Y=2.
                    lgScaleX=ViewSizeH/ ViewSizeW;
                    lgScaleY=1;
                    if(ImgSizeH / ImgSizeW<1) {
                        lgScaleY /= ImgSizeH / ImgSizeW;
                        lgScaleX /= ImgSizeH / ImgSizeW;
                    }
                }
            }
        }
    }

    /**
     * Returns the scale last computed by setScaleAspectFit; both values are 1 while fit is off.
     */
    public float getScaleX()
    {
        return lgScaleX;
    }
    public float getScaleY()
    {
        return lgScaleY;
    }

    //视图大小发生变化
    public void ViewSizeChanged(int width, int height)
    {
        // Records the size for the aspect-fit calculation and sets the viewport to the whole
        // surface; must run on the GL thread.
        ViewSizeW=width*1.0f;
        ViewSizeH=height*1.0f;
        GLES20.glViewport(0, 0, width, height);
    }

    //绘制YUV
    public void drawSelf(Buffer y, Buffer u, Buffer v, int width, int height) {

        // The scale is recomputed on every frame from the incoming frame size, so a change in
        // frame or view size takes effect on this same draw.
        ImgSizeW = width;
        ImgSizeH = height;

        setScaleAspectFit(ScaleFit);
        // 指定某套着色器程序
        GLES20.glUseProgram(mProgram);
        //清除屏幕和深度缓存
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // glClearColor affects only later glClear calls, so the clear above uses the colour
        // already set, which both draw paths and onSurfaceChanged set to opaque black.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        //旋转
        GLES20.glUniform1f(VshRotate, (float) getRadiansWithDegrees(Rotate));
        // 模式 为 YUV
        GLES20.glUniform1i(FshTextureMode, 2);

        // 图片缩放
        GLES20.glUniform2f(VshScale, lgScaleX, lgScaleY);
        // 是否保持宽高比
        GLES20.glUniform1i(VshScaleFit, ScaleFit?1:0);
        // 图片大小
        GLES20.glUniform2f(VshImgSize, ImgSizeW, ImgSizeH);

        // 将顶点坐标数据传入渲染管线
        GLES20.glVertexAttribPointer
                (
                        maPositionHandle,
                        3,
                        GLES20.GL_FLOAT,
                        false,
                        3 * 4,
                        mVertexBuffer
                );

        // Positions use 3 floats with a 12-byte stride and texture coordinates use 2 floats with
        // an 8-byte stride; both buffers sit at position 0 from creation, where these calls start
        // reading.
        GLES20.glVertexAttribPointer
                (
                        attribTexCoord,
                        2,
                        GLES20.GL_FLOAT,
                        false,
                        2 * 4,
                        mColorBuffer
                );

        // 启用顶点坐标数据
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GLES20.glEnableVertexAttribArray(attribTexCoord);

        //绘制
        setTexture(y, u, v, width, height);
        // The strip draws vCount=4 vertices as two triangles, after the textures are uploaded and
        // bound.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vCount);

        // 禁用顶点数组
        GLES20.glDisableVertexAttribArray(maPositionHandle);
        // The attribute arrays are disabled after each draw, so every frame must enable them again
        // before drawing.
        GLES20.glDisableVertexAttribArray(attribTexCoord);

    }

    /**
     * Uploads the bitmap to unit 0 through GLUtils, which takes format and type from the bitmap
     * itself; unlike the YUV path it sets no sampler uniform.
     */
    private void setTexture(Bitmap mBitmap,int FshTextureId) {

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, FshTextureId);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);

    }

    //绘制Bitmap
    public void drawSelf(Bitmap mBitmap) {

        // mBitmap must be non-null; the view calls this only when it is.
        ImgSizeW = mBitmap.getWidth();
        ImgSizeH = mBitmap.getHeight();

        setScaleAspectFit(ScaleFit);
        // 指定某套着色器程序
        GLES20.glUseProgram(mProgram);
        //清除屏幕和深度缓存
        GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        //旋转
        GLES20.glUniform1f(VshRotate, (float) getRadiansWithDegrees(Rotate));
        // 模式 为 颜色
        GLES20.glUniform1i(FshTextureMode, 1);

        // 图片缩放
        GLES20.glUniform2f(VshScale, lgScaleX, lgScaleY);
        // 是否保持宽高比
        GLES20.glUniform1i(VshScaleFit, ScaleFit?1:0);
        // 图片大小
        GLES20.glUniform2f(VshImgSize, ImgSizeW, ImgSizeH);

        // 将顶点坐标数据传入渲染管线
        GLES20.glVertexAttribPointer
                (
                        maPositionHandle,
                        3,
                        GLES20.GL_FLOAT,
                        false,
                        3 * 4,
                        mVertexBuffer
                );

        GLES20.glVertexAttribPointer
                (
                        attribTexCoord,
                        2,
                        GLES20.GL_FLOAT,
                        false,
                        2 * 4,
                        mColorBuffer
                );

        // 启用顶点坐标数据
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GLES20.glEnableVertexAttribArray(attribTexCoord);

        //绘制
        setTexture(mBitmap,FshTextureRGB);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vCount);
        // glFinish blocks until every queued GL command, this draw included, has completed; only
        // the Bitmap path does this.
        GLES20.glFinish();

        // 禁用顶点数组
        GLES20.glDisableVertexAttribArray(maPositionHandle);
        GLES20.glDisableVertexAttribArray(attribTexCoord);

    }
    //角度转换
    private static double getRadiansWithDegrees(double degrees)
    {
        // Example: 90 degrees gives 90/180·π ≈ 1.5708 radians.
        return degrees / 180D * Math.PI;
    }
}
