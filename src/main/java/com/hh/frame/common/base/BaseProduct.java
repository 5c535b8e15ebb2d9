/*
 * Describes a product by name, version, git commit tag and date, and the products it depends on,
 * and turns that description to and from a version.json file. toJson walks the dependency list
 * recursively, so each nested product becomes an object under the depends key. toString
 * pretty-prints that JSON, and writeProductJson2Dir saves it in a given directory. readProductJson
 * parses such a file back through createProduct, which builds anonymous subclasses whose getters
 * read straight from the parsed JSON instead of the fields.
 */
package com.hh.frame.common.base;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.WriterConfig;
import com.hh.frame.common.util.JsonUtil;
import com.hh.frame.lang.LangMgr;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 产品描述
 *
 */
public class BaseProduct {
	/**
	 * 产品名称在语言资源中的键
	 */
	public static final String PRODUCT_KEY = "__PRODUCT";
	/**
	 * 产品信息文件名
	 */
	public static final String VERSION_FILE_NAME = "version.json";
	/**
	 * 本产品依赖的其它产品
	 */
	protected List<BaseProduct> depProducts = null;
	protected String commitGitTag;//提交对应的git tag
	protected String commitDate;
	/**
	 * 返回产品名称
	 * @return
	 */
	public String getName() {
		// The runtime class name is the lookup group, so each subclass needs its own PRODUCT_KEY
		// entry in the language resources; products built by createProduct override this and take
		// the name from JSON.
		return LangMgr.getValue(getClass().getName(), PRODUCT_KEY);//按实现类的类名查找产品名称
	}
	protected String version;
	protected String pubKey;
	public String getPublicKey(){
		return pubKey;
	}

	/**
	 * 版本号
	 * @return
	 */
	public String getVersion() {
		return version;
	}


	/**
	 * 此列表不包含自己
	 * @return
	 */
	public List<BaseProduct> getDepProducts() {
		return depProducts;
	}

	public void addDepProduct(BaseProduct p) {
		if ( null==depProducts ) {
			// The list is created lazily, so getDepProducts returns null until the first
			// dependency is added, and toJson then leaves out the depends key entirely.
			depProducts = new ArrayList<>();
		}
		depProducts.add(p);
	}
	public String getCommitGitTag() {
		return commitGitTag;
	}
	public void setCommitGitTag(String gitTag) {
		this.commitGitTag = gitTag;
	}
	public String getCommitDate() {
		return commitDate;
	}
	public void setCommitDate(String gitDate) {
		this.commitDate = gitDate;
	}

	private static final String K_NAME = "name";
	private static final String K_VERSION = "version";
	private static final String K_DEPENDS = "depends";
	private static final String K_COMMIT_TAG = "commit_tag";
	private static final String K_COMMIT_DATE = "commit_date";
	/**
	 * 产品信息转成Json
	 * @return
	 */
	public JsonObject toJson() {
		JsonObject jobj = new JsonObject();
		jobj.add(K_NAME,getName());
		jobj.add(K_VERSION, getVersion());
		jobj.add(K_COMMIT_TAG, getCommitGitTag());
		jobj.add(K_COMMIT_DATE,getCommitDate());

		if ( null!=depProducts ) {
			JsonArray jArray = new JsonArray();
			for ( BaseProduct pdt : this.depProducts ) {
				// Recursion builds nested objects to any depth, mirroring the tree that
				// createProduct rebuilds.
				jArray.add(pdt.toJson());
			}
			jobj.add(K_DEPENDS, jArray);
		}

		return jobj;
	}

	@Override
	public String toString() {
		return toJson().toString(WriterConfig.PRETTY_PRINT);
	}
	public static BaseProduct readProductJson(File jsonFile) throws IOException{
		String s =  FileUtils.readFileToString(jsonFile,"UTF-8");
		JsonObject jobj = Json.parse(s).asObject();
		BaseProduct p = createProduct(jobj);
		return p;
	}

	private static BaseProduct createProduct(JsonObject jobj) throws IOException{
		// Getters are overridden to read from jobj on every call, so the protected fields stay
		// unset and setCommitGitTag or setCommitDate have no visible effect through the getters of
		// these objects.
		BaseProduct p = new BaseProduct(){
			@Override
			public String getName() {
				return JsonUtil.getString(jobj, K_NAME);
			}
			@Override
			public String getVersion() {
				return JsonUtil.getString(jobj, K_VERSION);
			}
			@Override
			public String getCommitGitTag() {
				return JsonUtil.getString(jobj, K_COMMIT_TAG);
			}
			@Override
			public String getCommitDate() {
				// Any exception while reading commit_date yields null, unlike the other getters,
				// which let it propagate to the caller.
				try {
					return JsonUtil.getString(jobj, K_COMMIT_DATE);
				}catch (Exception e){}
				return null;
			}
			@Override
			public String getPublicKey() {
				return "";
			}
		};
		// Each entry under depends is built by this same method, so nested dependencies come back
		// as the same tree that toJson wrote.
		if ( null!= jobj.get(K_DEPENDS) ) {
			JsonArray jarray = jobj.get(K_DEPENDS).asArray();
			for ( int i=0; i<jarray.size(); ++i ) {
				JsonObject depObj = jarray.get(i).asObject();
				BaseProduct depP = createProduct(depObj);
				p.addDepProduct(depP);
			}
		}
		return p;
	}

	/**
	 * 产品信息以json格式写入到指定目录
	 * @param dirFile
	 * @throws IOException
	 */
	public void writeProductJson2Dir(File dirFile) throws IOException {
		String s = toString();
		// The file is always named version.json inside dirFile and is overwritten if it already
		// exists.
		File f = new File(dirFile, VERSION_FILE_NAME);
		FileUtils.write(f, s, "UTF-8");
	}
}
